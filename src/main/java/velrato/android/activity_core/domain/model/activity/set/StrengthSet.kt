package velrato.android.activity_core.domain.model.activity.set

import velrato.android.common.data.unit.Weight
import java.io.Serializable

/**
 * One set of a strength activity. For [SetType.SECONDS] sets the repetitions hold the seconds.
 */
data class StrengthSet(
    var repetitions: Int,
    var weight: Weight,
    var setType: SetType,
    var restDuration: Int
) : Serializable {

    val reps: Int
        get() = repetitions

    /** Repetitions, or seconds for a [SetType.SECONDS] set. */
    val amount: Int
        get() = repetitions

    val type: SetType
        get() = setType
}
