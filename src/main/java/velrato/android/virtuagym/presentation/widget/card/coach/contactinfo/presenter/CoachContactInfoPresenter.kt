package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter

import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Holds no logic of its own. The card sets view and welriNex and fills compositeSubscription
 * with the bus subscription, so both lateinit fields must be assigned before any click handler
 * reads them.
 */
class CoachContactInfoPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View
    lateinit var welriNex: WelriNex

    /**
     * Created once per presenter, so all bus subscriptions added by the card share one container.
     */
    val compositeSubscription = CompositeSubscription()

    interface View {
        fun setCardTitle(cardTitle: String)
        fun showNavigationItems(items: List<NavigationCardItem>)
        fun show()
        fun hide()
        fun showCallConfirmation()
    }

    companion object {

        /** Navigation item types. */
        const val TYPE_PHONE = "type_phone"
        const val TYPE_EMAIL = "type_email"
        const val TYPE_WEBSITE = "type_website"
    }
}
