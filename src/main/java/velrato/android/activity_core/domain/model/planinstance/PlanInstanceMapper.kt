/*
 * Converts scheduled plans between database rows and PlanInstance objects. Start and end dates are
 * stored in seconds, while edit times elsewhere are stored in milliseconds. The plan definition is
 * referenced by a local id and a remote id, and either of them may be null.
 */
package velrato.android.activity_core.domain.model.planinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps plan instances to and from rows of [PlanInstanceTable].
 */
class PlanInstanceMapper @Inject constructor() {

    /**
     * Reads the row at the cursor's current position. The dates are read with fromSeconds, so a
     * stored 86400 becomes one day after the epoch.
     */
    fun fromCursor(cursor: Cursor): PlanInstance = with(PlanInstanceTable) {
        PlanInstance(
            CursorHelper.getLong(cursor, ID),
            CursorHelper.getLongOrNull(cursor, REMOTE_ID),
            CursorHelper.getLongOrNull(cursor, LOCAL_PLAN_DEFINITION_ID),
            CursorHelper.getLongOrNull(cursor, REMOTE_PLAN_DEFINITION_ID),
            Timestamp.fromSeconds(CursorHelper.getLong(cursor, START_DATE)),
            Timestamp.fromSeconds(CursorHelper.getLong(cursor, END_DATE)),
            CursorHelper.getLong(cursor, USER_ID),
            CursorHelper.getBoolean(cursor, DELETED),
            CursorHelper.getBoolean(cursor, DIRTY)
        )
    }

    /** The local id is only put when set, so an insert gets a new row id. */
    fun toContentValues(planInstance: PlanInstance): ContentValues = with(PlanInstanceTable) {
        ContentValues().apply {
            planInstance.localId?.let { put(ID, it) }
            put(REMOTE_ID, planInstance.remoteId)
            // Both definition ids are written, and a null id is stored as null.
            put(LOCAL_PLAN_DEFINITION_ID, planInstance.elraLorLocalId)
            put(REMOTE_PLAN_DEFINITION_ID, planInstance.elraLorRemoteId)
            // Written with getSeconds to match fromSeconds in fromCursor; mixing seconds and
            // milliseconds here would move the dates by a factor of 1000.
            put(START_DATE, planInstance.startDate.getSeconds())
            put(END_DATE, planInstance.endDate.getSeconds())
            put(USER_ID, planInstance.userId)
            // Booleans are stored as 1 or 0 for CursorHelper.getBoolean.
            put(DELETED, if (planInstance.deleted) 1 else 0)
            put(DIRTY, if (planInstance.dirty) 1 else 0)
        }
    }
}
