/*
 * Transaction that empties the given table; perform() returns the number of deleted rows.
 */
package velrato.android.features.achievements.domain.db.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAll(val table: String) : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete(table, null, null)
}
