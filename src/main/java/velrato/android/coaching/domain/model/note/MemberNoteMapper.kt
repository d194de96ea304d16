/*
 * Moves MemberNote between member_note rows, downloaded MemberNoteJsonModel objects and the upload
 * body MemberNoteJsonRequestBody. Only the database form keeps the local note and member ids and
 * the deleted and dirty flags. The JSON paths carry the remote ids, club, text, type and both
 * times. A note read from the API therefore arrives with no local ids and as clean, and the
 * request body drops local state.
 */
package velrato.android.coaching.domain.model.note

import android.content.ContentValues
import android.database.Cursor
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.api.note.requestbody.MemberNoteJsonRequestBody
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps notes between member_note rows (timestamps in milliseconds) and the API's JSON (timestamps
 * in seconds).
 */
class MemberNoteMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<MemberNote>,
        Mapper.JsonModelMapper, Mapper.JsonRequestBodyMapper<MemberNoteJsonRequestBody, MemberNote> {

    /**
     * A NULL text or type becomes "". A type that matches no MemberNoteType makes the note's
     * noteType null.
     */
    override fun fromCursor(cursor: Cursor): MemberNote = MemberNote(
            localId = CursorHelper.getLongOrNull(cursor, "_id"),
            remoteId = CursorHelper.getLongOrNull(cursor, "note_id"),
            memberLocalId = CursorHelper.getLongOrNull(cursor, "member_local_id"),
            memberRemoteId = CursorHelper.getLongOrNull(cursor, "member_id"),
            clubId = CursorHelper.getLong(cursor, "club_id"),
            text = CursorHelper.getString(cursor, "text") ?: "",
            type = CursorHelper.getString(cursor, "type") ?: "",
            created = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_created")),
            modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),
            deleted = CursorHelper.getBoolean(cursor, "deleted"),
            dirty = CursorHelper.getBoolean(cursor, "dirty")
    )

    /**
     * Without a local id none is written, so an insert lets the database assign one.
     */
    override fun toContentValues(note: MemberNote): ContentValues = ContentValues().also {
        note.localId?.let { id -> it.put("_id", id) }
        it.put("note_id", note.remoteId)
        // member_local_id and member_id may each be NULL. DeleteAllNonDirtyNotesForMember matches
        // a note by either one, so a note needs at least one of them to be found for its member.
        it.put("member_local_id", note.memberLocalId)
        it.put("member_id", note.memberRemoteId)
        it.put("club_id", note.clubId)
        it.put("text", note.text)
        it.put("type", note.type)
        // Both times are written in milliseconds, while the API form uses seconds.
        it.put("timestamp_created", note.created.getMillis())
        it.put("timestamp_edit", note.modified.getMillis())
        // Stored as 1 or 0. MarkAsDeleted sets both deleted and dirty to 1 directly in the table.
        it.put("deleted", if (note.deleted) 1 else 0)
        it.put("dirty", if (note.dirty) 1 else 0)
    }

    /**
     * Maps each model in order; an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<JsonModel>): List<MemberNote> = jsonModels.map { fromJsonModel(it) }

    /**
     * A downloaded note is stored as synced; the local member id is filled in by the caller.
     */
    override fun fromJsonModel(jsonModel: JsonModel): MemberNote {
        // Any JsonModel other than MemberNoteJsonModel makes this cast throw ClassCastException.
        val json = jsonModel as MemberNoteJsonModel
        return MemberNote(
                localId = null,
                remoteId = json.id,
                memberLocalId = null,
                memberRemoteId = json.memberId,
                clubId = json.clubId,
                text = json.text,
                type = json.type,
                created = Timestamp.fromSeconds(json.created),
                modified = Timestamp.fromSeconds(json.modified),
                deleted = false,
                dirty = false
        )
    }

    /**
     * id stays null for a note with no remote id. A missing member remote id is sent as 0, and
     * both times are converted to seconds.
     */
    override fun toRequestBody(note: MemberNote): MemberNoteJsonRequestBody = MemberNoteJsonRequestBody(
            id = note.remoteId,
            memberId = note.memberRemoteId ?: 0L,
            clubId = note.clubId,
            text = note.text,
            type = note.type,
            created = note.created.getSeconds(),
            modified = note.modified.getSeconds()
    )
}
