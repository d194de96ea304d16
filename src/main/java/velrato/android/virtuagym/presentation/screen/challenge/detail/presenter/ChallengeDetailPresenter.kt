/*
 * Loads one challenge and its leaderboard and sends the join request, reporting to a View that the
 * screen assigns. loadChallenge starts two independent requests, one for the challenge and one for
 * the leaderboard array, and errors from either go to CallbackDispatcher. joinChallenge sends a
 * join request and reloads through loadChallenge when it succeeds. view and challengeId must be
 * set before either call, and every subscription is added to subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.presenter

import app.rx.dispatch.CallbackDispatcher
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import javax.inject.Inject

/**
 * One challenge: its details, its leaderboard and joining it. Pro challenges can only be joined
 * by Pro users.
 */
class ChallengeDetailPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showChallenge(challenge: Challenge)
        fun showLeaderboard(items: List<ChallengeLeaderboardUserItem>)
        fun showLoader()
        fun hideLoader()
        fun showProRequired()
        fun disableJoinButton()
        fun showErrorMessage(message: String)
    }

    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator

    /**
     * Must be assigned before loadChallenge or joinChallenge; because it is lateinit, it throws
     * otherwise.
     */
    lateinit var view: View
    /**
     * Holds the last challenge received, so a repeated load can show it at once while a fresh copy
     * is fetched.
     */
    lateinit var challenge: Challenge

    /**
     * Used in every request path, and it stays 0 until the screen sets it.
     */
    var challengeId: Long = 0

    val subscriptions = CompositeSubscription()

    /** Shows the held challenge at once, if there is one, then reloads it and its leaderboard. */
    fun loadChallenge(showLoader: Boolean) {
        if (this::challenge.isInitialized) {
            view.showChallenge(challenge)
        }
        if (showLoader) {
            view.showLoader()
        }
        // The loader is hidden only when the challenge arrives, not when the leaderboard does.
        subscriptions.add(
            challengeRequester.getChallenge(challengeId, userDetails.userId, userDetails.clubId)
                .applySchedulers()
                .subscribe({
                    challenge = it
                    view.hideLoader()
                    view.showChallenge(it)
                }, { CallbackDispatcher(this).call(it) })
        )
        // For challengeId 42 the path is PATH/42/leaderboard. Each element of the result array
        // becomes one item, so an empty array gives an empty leaderboard.
        subscriptions.add(
            challengeRequester.executeRequest(PathApiRequestGet("${ChallengeRequester.PATH}/$challengeId/leaderboard"))
                .map { response ->
                    val array = response.getResultArray()
                    (0 until array.length()).map { ChallengeLeaderboardUserItem.fromJson(array.getJSONObject(it)) }
                }
                .applySchedulers()
                .subscribe({ view.showLeaderboard(it) }, { CallbackDispatcher(this).call(it) })
        )
    }

    fun joinChallenge() {
        view.showLoader()
        subscriptions.add(
            challengeRequester.executeRequest(
                PathApiRequestPut("${ChallengeRequester.PATH}/$challengeId/join", JSONObject().put("user_id", userDetails.userId))
            )
                .applySchedulers()
                .subscribe({ response ->
                    if (response.isSuccessful()) {
                        // Passes false because the loader is already showing from joinChallenge,
                        // and the challenge reply hides it.
                        loadChallenge(false)
                    } else {
                        // A reply that is not successful hides the loader and shows the error text
                        // from the response.
                        view.hideLoader()
                        view.showErrorMessage(response.getError())
                    }
                }, { CallbackDispatcher(this).call(it) })
        )
    }
}
