/*
 * Holds the services the account navigation card reaches through it, and sends a fetched profile
 * to one of two screens. The card reads the club, membership, network, user and profile services
 * straight off this object. The `view` field must be set before any View method is called through
 * it; the card does that at the end of its initView.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter

import velrato.android.coaching.domain.api.welrinex.requester.WelriNexRequester
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.coaching.domain.model.welrinex.WelriNexMapper
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class AccountNavigationCardPresenter @Inject constructor() : Presenter() {

    /**
     * Set by the card itself, not injected. Reading it before that assignment throws, because it
     * is lateinit.
     */
    lateinit var view: View
    @Inject lateinit var coachMembershipInteractor: CoachMembershipInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var welriNexRequester: WelriNexRequester
    @Inject lateinit var welriNexMapper: WelriNexMapper

    val compositeSubscription = CompositeSubscription()

    interface View {
        fun showFeedbackOptions()
        fun showItems(items: List<NavigationCardItem>)
        fun showError()
        fun showLoading()
        fun hideLoading()
    }

    /**
     * A non-null profile opens its coach detail screen. A null profile opens the professional
     * profile editor with null. The card passes null when the response had no body or no result.
     * Both branches dismiss the loading dialog before navigating.
     */
    fun showProfile(profile: WelriNex?) {
        if (profile != null) {
            view.hideLoading()
            navigator.openCoachDetail(profile, false, null, ArrayList())
        } else {
            view.hideLoading()
            navigator.openProfessionalProfileEditor(null)
        }
    }

    companion object
}
