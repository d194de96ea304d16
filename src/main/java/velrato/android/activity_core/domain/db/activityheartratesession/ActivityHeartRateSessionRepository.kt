/*
 * Reads heart rate sessions, each query wrapped by ActivityCoreDatabase.single and each row turned
 * into a model by the injected mapper. A row is in the sync list while its dirty column is 1, and
 * ActivityHeartRateSessionDataMapper.markAsSynced writes 0 there.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.ACTIVITY_LOCAL_ID
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.DIRTY
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.TABLE
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable.TIMESTAMP_EDIT
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import rx.Single
import javax.inject.Inject

/**
 * Reads heart rate sessions.
 */
class ActivityHeartRateSessionRepository @Inject constructor() {

    /**
     * This is field injection, so the mapper stays unset until the injector fills it; a repository
     * built with a plain constructor call fails on its first query.
     */
    @Inject
    lateinit var mapper: ActivityHeartRateSessionMapper

    /** Sessions not yet sent to the backend, oldest first. */
    fun findUnSynced(): Single<List<ActivityHeartRateSession>> = ActivityCoreDatabase.single {
        // Sorted by edit timestamp ascending, so older edits come first.
        ActivityCoreDatabase.query("SELECT * FROM $TABLE WHERE $DIRTY = 1 ORDER BY $TIMESTAMP_EDIT ASC", emptyList()) {
            mapper.fromCursor(it)
        }
    }

    /**
     * Several sessions may point at one activity; queryFirst keeps the most recently edited one
     * and emits null when the activity has none.
     */
    fun findByActivityLocalId(activityLocalId: Long): Single<ActivityHeartRateSession?> = ActivityCoreDatabase.single {
        ActivityCoreDatabase.queryFirst(
            "SELECT * FROM $TABLE WHERE $ACTIVITY_LOCAL_ID = ? ORDER BY $TIMESTAMP_EDIT DESC",
            listOf(activityLocalId)
        ) { mapper.fromCursor(it) }
    }
}
