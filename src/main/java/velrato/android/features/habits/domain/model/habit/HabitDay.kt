package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp

/**
 * A habit's result on one day: [manualValue] from activities logged by hand, [trackedValue] from
 * tracked ones, against [goal].
 */
class HabitDay(
        val timestamp: Timestamp,
        val goal: Float,
        val manualValue: Float,
        val trackedValue: Float
) {

    val progress: Float
        get() = manualValue + trackedValue

    val isCompleted: Boolean
        get() = goal > 0f && progress >= goal
}
