package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import rx.Subscription
import rx.functions.Action1
import rx.subjects.BehaviorSubject
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Shares the coach shown on the coach detail screen, and the coaches the user is connected to,
 * between the screen and its cards. A card that subscribes late still gets the latest values.
 */
class CoachDetailsBus @Inject constructor() : RxBus() {

    fun subscribe(onWelriNex: Action1<in WelriNex>): Subscription = welriNexes.subscribe(onWelriNex)

    fun updateWelriNex(welriNex: WelriNex) {
        welriNexes.onNext(welriNex)
    }

    fun subscribeToCoachIds(onCoachIds: Action1<in ArrayList<Long>>): Subscription = coachIds.subscribe(onCoachIds)

    /** The member ids of the user's coaches after a connect or disconnect. */
    fun updateCoachIds(ids: ArrayList<Long>) {
        coachIds.onNext(ArrayList(ids))
    }

    companion object {
        private val welriNexes: BehaviorSubject<WelriNex> = BehaviorSubject.create()
        private val coachIds: BehaviorSubject<ArrayList<Long>> = BehaviorSubject.create()
    }
}
