/*
 * Inserts each note of the list into member_note and writes the new row id back into the note's
 * localId. Because of CONFLICT_REPLACE, a note whose localId matches an existing _id replaces that
 * row.
 */
package velrato.android.coaching.domain.db.note.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class InsertMemberNotes(notes: List<MemberNote>, val mapper: MemberNoteMapper) : AsyncDatabaseListTransaction(notes) {

    override fun insertItem(item: Any): Int {
        val note = item as MemberNote
        val rowId = database.insertWithOnConflict("member_note", null, mapper.toContentValues(note), SQLiteDatabase.CONFLICT_REPLACE)
        // A failed insert returns -1, so the note counts 0 toward the transaction's result instead
        // of 1 and keeps its old localId.
        if (rowId == -1L) {
            return 0
        }
        note.localId = rowId
        return 1
    }
}
