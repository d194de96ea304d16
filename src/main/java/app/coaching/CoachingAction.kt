package app.coaching

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import rx.functions.Action1

// Both the success and the error result refresh the fragment.
class CoachingAction(val fragment: CoachClientCoachingFragment, val type: Int): Action1<Any?> {
    override fun call(p0: Any?) {
        when(type){
            // The type makes no difference; every call refreshes the fragment, whatever value was
            // emitted.
            0 -> fragment.refreshCards()
            else-> fragment.refreshCards()
        }
    }
}
