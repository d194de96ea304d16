/*
 * Writes heart rate session rows, each step run inside ActivityCoreDatabase.write and emitted
 * through a Single. insert adds a row built by the mapper and copies the new row id back onto the
 * session. markAsSynced needs that local id to find the row again, so it must come after a
 * successful insert. deleteAll empties the table.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import android.content.ContentValues
import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.DIRTY
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.ID
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.REMOTE_ID
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.TABLE
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import rx.Single
import javax.inject.Inject

/**
 * Writes heart rate sessions.
 */
class ActivityHeartRateSessionDataMapper @Inject constructor() {

    /**
     * The JSON parser is set inside apply, so the mapper has it before its first use; this class
     * builds its own mapper, while the repository gets one by injection.
     */
    private val mapper = ActivityHeartRateSessionMapper().apply { jsonParser = HeartRateJsonParser() }

    /** Emits the new row id, which is also set on the session. */
    fun insert(session: ActivityHeartRateSession): Single<Long> = ActivityCoreDatabase.write {
        val id = ActivityCoreDatabase.insert(TABLE, mapper.toContentValues(session))
        // A non-positive id means the insert failed. The session's localId then stays as it was,
        // but the id is still emitted, so callers must check it.
        if (id > 0) {
            session.localId = id
        }
        id
    }

    /** Stores the backend id and clears the dirty flag. */
    fun markAsSynced(session: ActivityHeartRateSession): Single<Int> = ActivityCoreDatabase.write {
        // A session that was never inserted has no local id, so nothing is updated and 0 is
        // emitted. Its dirty flag also stays set.
        val localId = session.localId ?: return@write 0
        // The in-memory flag is cleared before the write, so it reads false even when the update
        // matches no row.
        session.dirty = false
        // Only the backend id and the flag are written; the heart rates and the edit timestamp
        // keep their stored values.
        val values = ContentValues().apply {
            put(REMOTE_ID, session.remoteId)
            put(DIRTY, 0)
        }
        ActivityCoreDatabase.update(TABLE, values, "$ID = ?", listOf(localId))
    }

    /**
     * A null where clause with no arguments targets every row of the table.
     */
    fun deleteAll(): Single<Int> = ActivityCoreDatabase.write { ActivityCoreDatabase.delete(TABLE, null, emptyList()) }
}
