package velrato.android.virtuagym.presentation.screen.workout

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight

/**
 * How a workout is to be scheduled: from [startDate] to [endDate] on the [selectedDays] of the
 * week (Calendar day numbers), for each of [userWeights]' users. The weekdays are kept as a set,
 * so a day chosen twice counts once.
 */
class ScheduleOptions(
    val startDate: Timestamp?,
    val endDate: Timestamp?,
    days: List<Int>?,
    val userWeights: List<UserWeight>
) {

    val selectedDays: MutableSet<Int>? = days?.toMutableSet()
}
