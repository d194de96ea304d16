/*
 * Converts MedicalInfo to and from medical_info rows. fromCursor reads each column by the same
 * name that toContentValues writes, so the two must change together. Booleans are stored as 1 or
 * 0, and created and modified map to timestamp_created and timestamp_edit.
 */
package velrato.android.coaching.domain.model.medicalinfo

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps medical_info rows; timestamps are stored in milliseconds.
 */
class MedicalInfoMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<MedicalInfo> {

    /**
     * _id and medical_info_id may be NULL and stay null here. A NULL type or value becomes "",
     * which makes medicalInfoType null because no technicalValue is empty.
     */
    override fun fromCursor(cursor: Cursor): MedicalInfo = MedicalInfo(
            localId = CursorHelper.getLongOrNull(cursor, "_id"),
            remoteId = CursorHelper.getLongOrNull(cursor, "medical_info_id"),
            memberId = CursorHelper.getLong(cursor, "member_id"),
            clubId = CursorHelper.getLong(cursor, "club_id"),
            authorId = CursorHelper.getLong(cursor, "author_id"),
            type = CursorHelper.getString(cursor, "type") ?: "",
            value = CursorHelper.getString(cursor, "value") ?: "",
            created = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_created")),
            modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),
            deleted = CursorHelper.getBoolean(cursor, "deleted"),
            dirty = CursorHelper.getBoolean(cursor, "dirty")
    )

    /**
     * Without a local id none is written, so an insert lets the database assign one.
     */
    override fun toContentValues(medicalInfo: MedicalInfo): ContentValues = ContentValues().also {
        medicalInfo.localId?.let { id -> it.put("_id", id) }
        // A null remoteId is written as NULL, so an update clears a remote id stored before.
        it.put("medical_info_id", medicalInfo.remoteId)
        it.put("member_id", medicalInfo.memberId)
        it.put("club_id", medicalInfo.clubId)
        it.put("author_id", medicalInfo.authorId)
        it.put("type", medicalInfo.type)
        it.put("value", medicalInfo.value)
        // Both timestamps are non-null and always written as milliseconds; fromCursor reads them
        // back with Timestamp.fromMillis.
        it.put("timestamp_created", medicalInfo.created.getMillis())
        it.put("timestamp_edit", medicalInfo.modified.getMillis())
        // deleted and dirty are stored as 1 or 0 and read back with CursorHelper.getBoolean.
        it.put("deleted", if (medicalInfo.deleted) 1 else 0)
        it.put("dirty", if (medicalInfo.dirty) 1 else 0)
    }
}
