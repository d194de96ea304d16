/*
 * Converts training session activity rows to and from database columns, keyed by the owning
 * session's guid, with optional local and remote ids.
 */
package velrato.android.activity_core.trainingsessions.db

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper

object TrainingSessionActivityMapper : Mapper(), Mapper.ContentValuesMapper<TrainingSessionActivity>, Mapper.CursorMapper {
    override fun fromCursor(cursor: Cursor): Any {
        // The guid column must hold a value, because the non-null assertion throws on a null guid.
        val guid = CursorHelper.getString(cursor, "training_session_guid")!!

        // Both ids are read as nullable, so an activity can exist with only a local id or only a
        // remote id.
        return TrainingSessionActivity(
            guid,
            CursorHelper.getLongOrNull(cursor, "local_id"),
            CursorHelper.getLongOrNull(cursor, "remote_id"),
        )
    }

    override fun toContentValues(entity: TrainingSessionActivity): ContentValues {
        return ContentValues().apply {
            put("training_session_guid", entity.guid)
            put("local_id", entity.localId)
            put("remote_id", entity.remoteId)
        }
    }
}
