package velrato.android.coaching.domain.db.note

import android.content.ContentValues
import velrato.android.coaching.domain.db.note.operation.InsertMemberNotes
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.DataMapper
import rx.Single
import javax.inject.Inject

class MemberNoteDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var memberNoteMapper: MemberNoteMapper

    /**
     * Stores each note as a new row, or over its stored row when it has a local id.
     */
    fun insert(notes: List<MemberNote>): Single<Int> = InsertMemberNotes(notes, memberNoteMapper).execute()

    fun deleteAll(): Single<Int> = transaction { it.delete("member_note", null, null) }

    /**
     * Stores the remote ids of the note and its member and clears the dirty flag.
     */
    fun markAsSynced(note: MemberNote): Single<Int> {
        val localId = note.localId ?: return Single.just(0)
        note.dirty = false
        val values = ContentValues()
        values.put("note_id", note.remoteId)
        values.put("member_id", note.memberRemoteId)
        values.put("dirty", 0)
        return update("member_note", values, createWhereClause("_id", localId), createWhereArgs(localId))
    }
}
