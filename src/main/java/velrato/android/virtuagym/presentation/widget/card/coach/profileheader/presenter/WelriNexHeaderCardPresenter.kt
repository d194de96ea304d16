package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter

import app.welrinex.WelriNexHeaderBinder
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import javax.inject.Inject

/**
 * The header of a coach's profile on the coach detail screen. The coach and the ids of the user's
 * connected coaches arrive through [CoachDetailsBus]; [WelriNexHeaderBinder] stores each and calls
 * the matching loaded callback, and the header is shown once the coach is known.
 */
class WelriNexHeaderCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showWelriNex(welriNex: WelriNex, isConnected: Boolean)
    }

    @Inject lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View

    var welriNex: WelriNex? = null

    /** The member ids of the coaches the user is connected to. */
    var listItems: List<Long> = emptyList()

    private val subscriptions = CompositeSubscription()

    fun subscribe() {
        subscriptions.add(coachDetailsBus.subscribe(WelriNexHeaderBinder(this, 0)))
        subscriptions.add(coachDetailsBus.subscribeToCoachIds(WelriNexHeaderBinder(this, 1)))
    }

    fun unsubscribe() = subscriptions.clear()

    fun onWelriNexLoaded() = updateView()

    fun onListItemsLoaded() = updateView()

    private fun updateView() {
        val coach = welriNex ?: return
        if (::view.isInitialized) {
            view.showWelriNex(coach, listItems.contains(coach.id))
        }
    }
}
