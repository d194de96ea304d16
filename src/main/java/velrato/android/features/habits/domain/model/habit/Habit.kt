package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * One version of a user's habit. A change to a habit is stored as a new version, so the habit that
 * applies on a day is the newest one created up to that day. [type] is a [HabitType.value];
 * [dailyGoal] is minutes of cardio, strength sets or steps per day.
 */
data class Habit(
        val id: Long?,
        val remoteId: String?,
        val userId: Long,
        val type: String,
        val enabled: Boolean,
        val dailyGoal: Float,
        val preferredDays: Set<Day>,
        val lastDayCompleted: Timestamp,
        val lastWeekCompleted: Timestamp,
        val created: Timestamp,
        val modified: Timestamp,
        var dirty: Boolean
) : Serializable {

    /**
     * [value] is the day's stored code (ISO day number); [dayIndex] its position in a week that
     * starts on Monday.
     */
    enum class Day(val value: String, val dayIndex: Int) {
        MONDAY("1", 0),
        TUESDAY("2", 1),
        WEDNESDAY("3", 2),
        THURSDAY("4", 3),
        FRIDAY("5", 4),
        SATURDAY("6", 5),
        SUNDAY("7", 6)
    }

    /**
     * A habit the user set up or changed has to be sent to the server, so it is kept as dirty.
     */
    var isUserHabit: Boolean
        get() = dirty
        set(value) {
            dirty = value
        }

    val value: Float
        get() = dailyGoal

    val goal: Float
        get() = dailyGoal

    val hasGoal: Boolean
        get() = dailyGoal > 0f

    /** The days of the week the habit is planned on. */
    val entries: Set<Day>
        get() = preferredDays

    fun getHabitType(): HabitType =
            HabitType.fromValue(type) ?: throw IllegalStateException("Unsupported habit type : $type")

    /**
     * The preferred days as comma-separated day values in week order, e.g. "1,3,5".
     */
    fun preferredDaysString(): String =
            preferredDays.sortedBy { it.dayIndex }.joinToString(",") { it.value }
}
