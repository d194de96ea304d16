package velrato.android.coaching.domain.db.note.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Removes the member's notes that hold no unsynced change, matching the member by local or
 * remote id, before a fresh download is stored.
 */
class DeleteAllNonDirtyNotesForMember(val memberLocalId: Long?, val memberRemoteId: Long?) : AsyncDatabaseTransaction() {

    override fun perform(): Int =
            database.delete(
                    "member_note",
                    "dirty = 0 AND (member_local_id = ? OR member_id = ?)",
                    arrayOf((memberLocalId ?: -1L).toString(), (memberRemoteId ?: -1L).toString()))
}
