/*
 * Drives the challenge card without loading anything itself. initialize sets the title, shows the
 * card, then either asks the view to load the joined challenges or shows the no-network error. The
 * view reports back through onJoinedChallengesLoaded or onJoinedChallengesLoadFailed, and both of
 * these end with onLoadingFinished. The view must be assigned before initialize is called.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The joined challenges card: up to two running joined challenges, an invitation to join one when
 * there are none, and the way to all challenges.
 */
class ChallengeCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun loadJoinedChallenges()
        fun setCardTitle(title: String)
        fun showChallenges(challengesInProgress: MutableList<Challenge>)
        fun onLoadingFinished()
        fun showNoNetworkError()
        fun showEmptyState()
        fun show()
    }

    @Inject lateinit var model: ChallengeCardModel
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View

    val subscriptionHandler = CompositeSubscription()

    var state = 0
        private set

    /**
     * The given state is stored for outside readers; nothing in this class reads it back.
     */
    fun initialize(state: Int) {
        this.state = state
        view.setCardTitle(resourceRetriever.getString(R.string.challenges))
        view.show()
        // Network is checked first, so an offline user sees the error instead of a request that
        // would fail.
        if (networkDetector.isNetworkAvailable()) {
            view.loadJoinedChallenges()
        } else {
            view.showNoNetworkError()
        }
    }

    /** Only challenges that have not ended yet are shown, soonest ending first. */
    fun onJoinedChallengesLoaded(challenges: List<Challenge>) {
        // A challenge with no end date counts as running and sorts last through Long.MAX_VALUE.
        // Challenges ending in 2 days, in 5 days and with no end come out in that order, and ones
        // that already ended are dropped.
        val running = challenges.filter { it.end == null || it.end.isInFuture() }
            .sortedBy { it.end?.getMillis() ?: Long.MAX_VALUE }
            .toMutableList()
        // If every joined challenge has ended, the empty state is shown, just as when none were
        // joined.
        if (running.isEmpty()) {
            view.showEmptyState()
        } else {
            view.showChallenges(running)
        }
        view.onLoadingFinished()
    }

    fun onJoinedChallengesLoadFailed(error: Throwable) {
        Logger.logException(error)
        // A failure while online shows the empty state, so only a missing connection shows the
        // network error.
        if (networkDetector.isNetworkAvailable()) view.showEmptyState() else view.showNoNetworkError()
        view.onLoadingFinished()
    }

    fun onShowAllClicked() {
        // Both this and the empty state open the challenge overview with a null argument.
        navigator.openChallengeOverview(null)
    }

    fun onEmptyStateClicked() {
        navigator.openChallengeOverview(null)
    }
}
