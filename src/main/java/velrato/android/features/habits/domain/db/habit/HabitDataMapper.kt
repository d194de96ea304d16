/*
 * Writes habits through the InsertHabits and DeleteAllHabits transactions. It also clears the
 * dirty flag of a synced habit, both on the passed object and on its habit row.
 */
package velrato.android.features.habits.domain.db.habit

import android.content.ContentValues
import velrato.android.common.data.db.DataMapper
import velrato.android.features.habits.domain.db.habit.operation.DeleteAllHabits
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import rx.Single
import javax.inject.Inject

class HabitDataMapper @Inject constructor() : DataMapper() {

    fun insert(habits: List<Habit>): Single<Int> = InsertHabits(habits).execute()

    fun deleteAll(): Single<Int> = DeleteAllHabits().execute()

    /**
     * Clears the dirty flag of the stored version; a habit without a local id changes nothing.
     */
    fun markAsSynced(habit: Habit): Single<Int> {
        val id = habit.id ?: return Single.just(0)
        // The in-memory flag is cleared before the returned update Single is ever subscribed, so
        // the caller sees it at once.
        habit.dirty = false
        val values = ContentValues()
        values.put("dirty", 0)
        return update("habit", values, createWhereClause("_id", id), createWhereArgs(id))
    }
}
