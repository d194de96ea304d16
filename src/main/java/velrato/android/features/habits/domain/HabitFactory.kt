package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import java.util.UUID
import javax.inject.Inject

/**
 * Makes new versions of the active user's habits. All versions of one habit type share a guid, so
 * the backend keeps the newest one.
 */
class HabitFactory @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * [created] is the day the version applies from.
     */
    fun createHabit(type: HabitType, dailyGoal: Float, days: Set<Habit.Day>, created: Timestamp): Habit {
        val userId = userDetails.activeUserId.toLong()
        return Habit(
            id = null,
            remoteId = UUID.nameUUIDFromBytes("$userId:${type.value}".toByteArray()).toString(),
            userId = userId,
            type = type.value,
            enabled = true,
            dailyGoal = dailyGoal,
            preferredDays = days,
            lastDayCompleted = Timestamp.fromMillis(0L),
            lastWeekCompleted = Timestamp.fromMillis(0L),
            created = created,
            modified = Timestamp.now(),
            dirty = false
        )
    }
}
