package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

/**
 * Marks one note deleted and dirty, so it disappears from the lists and the next sync deletes it
 * on the server.
 */
class MarkAsDeleted(val localNoteId: Long?) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        val localId = localNoteId ?: return 0
        val values = ContentValues()
        values.put("deleted", 1)
        values.put("dirty", 1)
        values.put("timestamp_edit", Timestamp.now().getMillis())
        return database.update("member_note", values, whereClause("_id", localId), whereArgs(localId))
    }
}
