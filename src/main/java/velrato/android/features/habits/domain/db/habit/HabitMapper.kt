/*
 * Converts Habit objects to and from database rows, and builds them from API JSON models.
 * fromCursor reads one row and checks that the stored type is supported. toContentValues writes
 * the same columns back, storing booleans as 1/0 and preferred days as a string that
 * parsePreferredDays turns back into a set. fromJsonModels produces habits that have no local id
 * yet and whose completion timestamps are reset.
 */
package velrato.android.features.habits.domain.db.habit

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectMapper
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import app.activity.workoutinfo.TimestampContentValues

object HabitMapper : Mapper(), Mapper.ContentValuesMapper<Habit>, Mapper.CursorMapper, SyncableObjectMapper<Habit> {

    override fun fromCursor(cursor: Cursor): Habit {
        // The !! makes a null preferred_days or type column fail with a NullPointerException
        // instead of producing a partial Habit.
        val daysString = CursorHelper.getString(cursor, "preferred_days")!!
        val preferredDays = parsePreferredDays(daysString)

        val type = CursorHelper.getString(cursor, "type")!!
        // The parsed HabitType is only used as a check and then discarded, and the raw string is
        // stored; an unrecognised value aborts the read with InvalidCursorException.
        HabitType.fromValue(type) ?: throw InvalidCursorException(Exception("Unsupported habit type : $type"))

        return Habit(
                id = CursorHelper.getLong(cursor, "_id"),
                remoteId = CursorHelper.getString(cursor, "remote_id"),
                userId = CursorHelper.getLong(cursor, "user_id"),
                type = type,
                enabled = CursorHelper.getBoolean(cursor, "enabled"),
                dailyGoal = CursorHelper.getFloat(cursor, "daily_goal"),
                preferredDays = preferredDays,
                lastDayCompleted = Timestamp.factory.fromMillis(CursorHelper.getLong(cursor, "last_day_completed")),
                lastWeekCompleted = Timestamp.factory.fromMillis(CursorHelper.getLong(cursor, "last_week_completed")),
                created = Timestamp.factory.fromMillis(CursorHelper.getLong(cursor, "created")),
                modified = Timestamp.factory.fromMillis(CursorHelper.getLong(cursor, "modified")),
                dirty = CursorHelper.getBoolean(cursor, "dirty")
        )
    }

    // comma-separated day values; values that match no day are skipped
    fun parsePreferredDays(daysString: String): Set<Habit.Day> =
            daysString.split(",").mapNotNull { value ->
                Habit.Day.values().find { it.value == value }
            }.toSet()


    /**
     * Enabled and dirty are written as 1/0 so that CursorHelper.getBoolean in fromCursor reads
     * them back as the same values.
     */
    override fun toContentValues(habit: Habit): ContentValues = ContentValues().also {
        it.put("_id", habit.id)
        it.put("remote_id", habit.remoteId)
        it.put("user_id", habit.userId)
        it.put("type", habit.type)
        it.put("enabled", if (habit.enabled) 1 else 0)
        it.put("daily_goal", habit.dailyGoal)
        // The preferred days go out as a string that fromCursor later splits on commas; day values
        // that match no Habit.Day are dropped on read, and repeated days collapse into one.
        it.put("preferred_days", habit.preferredDaysString())
        // The four timestamps are written through TimestampContentValues, and fromCursor reads the
        // same columns back as millisecond longs.
        TimestampContentValues.put(habit.lastDayCompleted, it, "last_day_completed")
        TimestampContentValues.put(habit.lastWeekCompleted, it, "last_week_completed")
        TimestampContentValues.put(habit.created, it, "created")
        TimestampContentValues.put(habit.modified, it, "modified")
        it.put("dirty", if (habit.dirty) 1 else 0)
    }

    /**
     * id is null, so these habits are not yet tied to a local row. lastDayCompleted and
     * lastWeekCompleted start at epoch 0 millis, dirty is false, and created and modified come
     * from the JSON start and edit timestamps. habit_type is copied without the HabitType check
     * that fromCursor performs.
     */
    fun fromJsonModels(jsonModels: List<HabitJsonModel>): List<Habit> = jsonModels.mapTo(ArrayList()) {
        Habit(
                id = null,
                userId = it.user_id,
                remoteId = it.guid,
                preferredDays = parsePreferredDays(it.preferred_days),
                type = it.habit_type,
                enabled = it.enabled,
                dailyGoal = it.daily_goal,
                lastDayCompleted = Timestamp.factory.fromMillis(0L),
                lastWeekCompleted = Timestamp.factory.fromMillis(0L),
                created = Timestamp.factory.fromMillis(it.timestamp_start),
                modified = Timestamp.factory.fromMillis(it.timestamp_edit),
                dirty = false
        )
    }

}
