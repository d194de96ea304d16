/*
 * Converts plan definitions between database rows and ElraLor objects. Difficulty and privacy are
 * stored by their ids, and a missing last-used time is stored as 0. The mine and custom flags are
 * columns of the row, but they are set after construction because the constructor doesn't take
 * them. The template activities and the week count are not columns, so a plan read back from the
 * database has an empty activity list and one week.
 */
package velrato.android.activity_core.domain.model.elralor

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * Maps plan definitions to and from rows of [ElraLorTable].
 */
class ElraLorMapper @Inject constructor() {

    @Inject
    lateinit var activityMapper: ActivityMapper

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun fromCursor(cursor: Cursor): ElraLor = with(ElraLorTable) {
        // The last-used time is stored in milliseconds, and any value of 0 or below means never
        // used and becomes null. Because toContentValues writes 0 for null, a null last-used time
        // survives the round trip.
        val lastUsed = CursorHelper.getLong(cursor, LAST_USED)
        // A null NAME becomes an empty string, and an unknown privacy id falls back to ONLY_ME
        // through Privacy.fromId.
        val elraLor = ElraLor(
            CursorHelper.getLong(cursor, ID),
            CursorHelper.getLongOrNull(cursor, REMOTE_ID),
            CursorHelper.getString(cursor, NAME) ?: "",
            CursorHelper.getString(cursor, DESCRIPTION),
            CursorHelper.getLong(cursor, USER_ID),
            CursorHelper.getLong(cursor, CLUB_ID),
            CursorHelper.getInt(cursor, DAY_COUNT),
            Difficulty.fromId(CursorHelper.getInt(cursor, DIFFICULTY)),
            CursorHelper.getInt(cursor, DURATION),
            CursorHelper.getInt(cursor, GOAL_ID),
            CursorHelper.getString(cursor, EQUIPMENT),
            CursorHelper.getString(cursor, THUMBNAIL),
            Privacy.fromId(CursorHelper.getInt(cursor, PRIVACY)),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, TIMESTAMP_EDIT)),
            if (lastUsed > 0) Timestamp.fromMillis(lastUsed) else null,
            CursorHelper.getBoolean(cursor, DELETED),
            CursorHelper.getBoolean(cursor, DIRTY)
        )
        // These flags are read after the object is built because they aren't constructor
        // parameters.
        elraLor.isMine = CursorHelper.getBoolean(cursor, IS_MINE)
        elraLor.isCustom = CursorHelper.getBoolean(cursor, IS_CUSTOM)
        elraLor
    }

    /** The local id is only put when set, so an insert gets a new row id. */
    fun toContentValues(elraLor: ElraLor): ContentValues = with(ElraLorTable) {
        // Only the row columns are written here; the activities list and amountOfWeeks are left
        // out.
        ContentValues().apply {
            elraLor.localId?.let { put(ID, it) }
            // A null remote id or description is written as null, clearing any value stored
            // before.
            put(REMOTE_ID, elraLor.remoteId)
            put(NAME, elraLor.name)
            put(DESCRIPTION, elraLor.description)
            put(USER_ID, elraLor.userId)
            put(CLUB_ID, elraLor.clubId)
            put(DAY_COUNT, elraLor.dayCount)
            // Difficulty and privacy are stored by id so that fromCursor can turn them back with
            // fromId.
            put(DIFFICULTY, elraLor.difficulty.id)
            put(DURATION, elraLor.durationMinutes)
            put(GOAL_ID, elraLor.goalId)
            put(EQUIPMENT, elraLor.equipment)
            put(THUMBNAIL, elraLor.thumbnailUrl)
            put(PRIVACY, elraLor.privacy.id)
            put(TIMESTAMP_EDIT, elraLor.timestampEdit.getMillis())
            // Null becomes 0, the value fromCursor reads as never used.
            put(LAST_USED, elraLor.lastUsed?.getMillis() ?: 0L)
            // Booleans are stored as 1 or 0 for CursorHelper.getBoolean.
            put(IS_MINE, if (elraLor.isMine) 1 else 0)
            put(IS_CUSTOM, if (elraLor.isCustom) 1 else 0)
            put(DELETED, if (elraLor.deleted) 1 else 0)
            put(DIRTY, if (elraLor.dirty) 1 else 0)
        }
    }
}
