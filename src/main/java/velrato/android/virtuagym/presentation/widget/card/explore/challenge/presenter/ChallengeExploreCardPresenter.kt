/*
 * Loads the club's challenges for the current user and keeps only those for which canBeJoined
 * returns true. It then either hands them to the view or hides the card. Each loadChallenges call
 * adds its subscription to subscriptions, which the card clears when its view is destroyed.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The explore tab's challenges: the club's challenges still open to join. */
class ChallengeExploreCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showChallenges(challenges: List<Challenge>)
        fun hideCard()
    }

    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun loadChallenges() {
        // The filter runs on whatever the request returns. If six come back and two can be joined,
        // only those two are shown, and if none are left the card is hidden.
        subscriptions.add(
            challengeRequester.search("", 1, userDetails.clubId, userDetails.userId, MAX_ITEMS)
                .map { challenges -> challenges.filter { it.canBeJoined() } }
                .applySchedulers()
                .subscribe({ if (it.isEmpty()) view.hideCard() else view.showChallenges(it) }, {
                    // A failed request is logged and the card is hidden, so an error shows nothing
                    // rather than an empty card.
                    Logger.logException(it)
                    view.hideCard()
                })
        )
    }

    companion object {
        const val MAX_ITEMS = 6
    }
}
