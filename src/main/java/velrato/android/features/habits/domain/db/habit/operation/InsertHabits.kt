package velrato.android.features.habits.domain.db.habit.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.model.habit.Habit

/**
 * Stores each habit version, replacing the row with the same local id; a habit without one is
 * added as a new version.
 */
class InsertHabits(habits: List<Habit>) : AsyncDatabaseListTransaction(habits) {

    override fun insertItem(item: Any): Int {
        val values = HabitMapper.toContentValues(item as Habit)
        if (item.id == null) {
            values.remove("_id")
        }
        return if (database.insertWithOnConflict("habit", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) 1 else 0
    }
}
