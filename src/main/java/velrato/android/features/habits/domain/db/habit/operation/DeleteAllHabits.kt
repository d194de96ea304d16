/*
 * Database transaction that deletes every row of the habit table, for all users.
 */
package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllHabits : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete("habit", null, null)
}
