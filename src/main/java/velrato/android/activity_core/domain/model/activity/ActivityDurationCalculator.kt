package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Works out how long an activity takes. A strength activity takes its repetitions times the
 * seconds per repetition (seconds sets count their own seconds), plus the rests when asked.
 */
class ActivityDurationCalculator @Inject constructor() {

    /**
     * @param totalSeconds the whole duration, rests included when asked for
     * @param airCorrectedDuration the seconds actually spent moving, rests never included
     */
    class Result(val totalSeconds: Int, val airCorrectedDuration: Int) {
        val duration: Duration
            get() = Duration(totalSeconds.toLong(), TimeUnit.SECONDS)
    }

    fun calculate(activity: Activity, secondsPerRep: Float, includeRest: Boolean): Result {
        if (activity.setList.isEmpty()) {
            val seconds = activity.plannedDuration.totalSeconds
            return Result(seconds, seconds)
        }
        var moving = 0f
        var rest = 0
        for (set in activity.setList) {
            moving += if (set.setType == SetType.SECONDS) set.repetitions.toFloat() else set.repetitions * secondsPerRep
            rest += set.restDuration
        }
        val movingSeconds = Math.round(moving)
        return Result(if (includeRest) movingSeconds + rest else movingSeconds, movingSeconds)
    }

    fun calculateDuration(activity: Activity, secondsPerRep: Int, includeRest: Boolean): Duration =
        calculate(activity, secondsPerRep.toFloat(), includeRest).duration
}
