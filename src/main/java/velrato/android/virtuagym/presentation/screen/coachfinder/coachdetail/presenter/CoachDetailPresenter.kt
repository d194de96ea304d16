package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import android.content.Intent
import kotlinx.coroutines.launch
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.api.welrinex.requester.WelriNexRequester
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.coaching.domain.model.welrinex.WelriNexMapper
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * One coach's professional profile. The profile comes with the screen's intent, or is loaded by
 * the coach's user id when none came or the screen asks for a fresh one.
 */
class CoachDetailPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showTitle(title: String)
        fun showWelriNex(welriNex: WelriNex, connectedCoachIds: ArrayList<Long>)
        fun showLoader()
        fun hideLoader()
        fun showFab()
        fun showCards()
        fun showNoConnection()
        fun hideNoConnection()
        fun getCoachId(): Long
        fun getWelriNex(): WelriNex?
        fun getMyConnectedCoachIds(): ArrayList<Long>
        fun shouldReloadWelriNex(): Boolean
        fun setResultAndReturn(intent: Intent)
        fun navigateToCoachDetail(welriNex: WelriNex?)
    }

    @Inject lateinit var welriNexRequester: WelriNexRequester
    @Inject lateinit var welriNexMapper: WelriNexMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View

    /** The profile shown; replaced when the profile editor returns a changed one. */
    var welriNex: WelriNex? = null

    /** Member ids of the coaches the user is connected to. */
    var myConnectedCoachIds: ArrayList<Long> = ArrayList()

    /** The coach's reviews, as the reviews callback (app.rx.dispatch.CallbackDispatcher) hands them over. */
    var reviews: ArrayList<Any> = ArrayList()

    private val subscriptions = CompositeSubscription()

    fun start() {
        welriNex = view.getWelriNex()
        if (welriNex == null || view.shouldReloadWelriNex()) {
            loadWelriNex()
        }
    }

    /** Shows the current profile again (it may have changed in the editor) and follows connection changes. */
    fun resume() {
        welriNex?.let { show(it) }
        subscriptions.add(coachDetailsBus.subscribeToCoachIds(Action1 { ids -> myConnectedCoachIds = ids }))
    }

    fun pause() {
        subscriptions.clear()
    }

    /** Hands the connected coaches back to the screen that opened this one. */
    fun finishConnectDisconnect() {
        view.setResultAndReturn(Intent().putExtra("extra_connected_coach_ids", myConnectedCoachIds))
    }

    private fun loadWelriNex() {
        if (!networkDetector.hasConnection()) {
            view.showNoConnection()
            return
        }
        view.hideNoConnection()
        view.showLoader()
        val userId = welriNex?.userId ?: view.getCoachId()
        presenterScope.launch {
            try {
                val loaded = welriNexRequester.getWelriNex(userDetails.clubId, userId.toInt(), isPublic = true)
                        .body()?.result?.let { welriNexMapper.fromJsonModel(it) }
                view.hideLoader()
                if (loaded != null) {
                    welriNex = loaded
                    show(loaded)
                } else {
                    view.showNoConnection()
                }
            } catch (t: Throwable) {
                Logger.logException(t)
                view.hideLoader()
                view.showNoConnection()
            }
        }
    }

    /** Coaches see an edit button on their own profile. */
    private fun show(profile: WelriNex) {
        view.showTitle("${profile.firstName} ${profile.lastName}".trim())
        view.showWelriNex(profile, myConnectedCoachIds)
        coachDetailsBus.updateWelriNex(profile)
        view.showCards()
        if (profile.userId == userDetails.userId.toLong()) {
            view.showFab()
        }
    }
}
