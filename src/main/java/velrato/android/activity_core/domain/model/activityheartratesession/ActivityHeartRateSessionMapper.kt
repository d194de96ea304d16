/*
 * Converts heart rate sessions between database rows and objects, storing the whole heart rate
 * list as one JSON string through the injected parser. The parser is field-injected, so it must be
 * set before either method is called. Edit times are stored in milliseconds.
 */
package velrato.android.activity_core.domain.model.activityheartratesession

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps heart rate sessions to and from rows of [ActivityHeartRateSessionTable]; the heart rates
 * are one JSON column.
 */
class ActivityHeartRateSessionMapper @Inject constructor() {

    @Inject
    lateinit var jsonParser: HeartRateJsonParser

    /**
     * Reads the row at the cursor's current position; a null or blank HEART_RATES column gives an
     * empty list.
     */
    fun fromCursor(cursor: Cursor): ActivityHeartRateSession = with(ActivityHeartRateSessionTable) {
        ActivityHeartRateSession(
            CursorHelper.getLong(cursor, ID),
            CursorHelper.getLongOrNull(cursor, REMOTE_ID),
            CursorHelper.getLong(cursor, ACTIVITY_LOCAL_ID),
            jsonParser.fromJson(CursorHelper.getString(cursor, HEART_RATES)),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, TIMESTAMP_EDIT)),
            CursorHelper.getBoolean(cursor, DIRTY)
        )
    }

    fun toContentValues(session: ActivityHeartRateSession): ContentValues = with(ActivityHeartRateSessionTable) {
        ContentValues().apply {
            // The local id is written only when set, so an insert gets a new row id.
            session.localId?.let { put(ID, it) }
            // A null remote id is written as null, clearing any id stored before.
            put(REMOTE_ID, session.remoteId)
            put(ACTIVITY_LOCAL_ID, session.activityLocalId)
            put(HEART_RATES, jsonParser.toJson(session.heartRates))
            put(TIMESTAMP_EDIT, session.timestampEdit.getMillis())
            // The flag is stored as 1 or 0, which CursorHelper.getBoolean reads back in
            // fromCursor.
            put(DIRTY, if (session.dirty) 1 else 0)
        }
    }
}
