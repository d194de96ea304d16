package workout.schedule

import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkout
import rx.functions.Func1

class CopyElraLorFunc(val copyWorkout: CopyWorkout.CopyPlanAndActivitiesAndInsert, val kind: Int) : Func1<Any?, Any?> {

    override fun call(value: Any?): Any? {
        // Kind 0 ignores the input and returns the stored plan definition; any other kind stores
        // the input, which must be a ElraLor, and passes it on.
        return when (kind) {
            0 -> copyWorkout.elraLor
            else -> {
                val elraLor = value as ElraLor
                copyWorkout.elraLor = elraLor
                elraLor
            }
        }
    }
}
