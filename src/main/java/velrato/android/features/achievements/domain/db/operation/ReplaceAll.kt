package velrato.android.features.achievements.domain.db.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Replaces the whole content of [table] with [rows] in one transaction; returns the rows written.
 */
class ReplaceAll(val table: String, val rows: List<ContentValues>) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        database.delete(table, null, null)
        return rows.count { database.insert(table, null, it) != -1L }
    }
}
