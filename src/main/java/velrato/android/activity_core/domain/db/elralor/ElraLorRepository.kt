/*
 * Reads plan rows through the injected mapper. Lookups by backend or local id and the full list
 * are wrapped in ActivityCoreDatabase.single, while the three sync lists suspend on the IO
 * dispatcher. Every list read goes through select, ordered by local id. New and updated plans are
 * then filled with their template activities, one extra query per plan; deleted plans come back
 * without them.
 */
package velrato.android.activity_core.domain.db.elralor

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.DELETED
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.DIRTY
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.ID
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.REMOTE_ID
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.TABLE
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.club.ClubFeatures
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Reads plan definitions. The sync lists split the changed (dirty) plans: new ones have no backend
 * id yet, updated ones have one and are not deleted; deleted ones are all plans marked deleted.
 * The plans of the sync lists come with their template activities, which are sent with them.
 */
class ElraLorRepository @Inject constructor() {

    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository

    /** By the backend id. */
    fun findById(remoteId: Long): Single<ElraLor?> = ActivityCoreDatabase.single {
        // There is no ORDER BY, so if two rows share a backend id, the row returned is not fixed.
        ActivityCoreDatabase.queryFirst("SELECT * FROM $TABLE WHERE $REMOTE_ID = ?", listOf(remoteId)) {
            elraLorMapper.fromCursor(it)
        }
    }

    fun findByLocalId(localId: Long): Single<ElraLor?> = ActivityCoreDatabase.single {
        ActivityCoreDatabase.queryFirst("SELECT * FROM $TABLE WHERE $ID = ?", listOf(localId)) {
            elraLorMapper.fromCursor(it)
        }
    }

    /**
     * The always-true condition lets the full list reuse select's query and order, and deleted
     * plans are included.
     */
    fun findAll(): Single<List<ElraLor>> = ActivityCoreDatabase.single { select("1 = 1") }

    suspend fun findUnsynced(): List<ElraLor> = withContext(Dispatchers.IO) {
        // Deleted plans are left out here even when they have no backend id; they show up only in
        // findDeleted.
        select("$DIRTY = 1 AND $REMOTE_ID IS NULL AND $DELETED = 0").onEach { it.activities = findTemplateActivities(it) }
    }

    suspend fun findUpdated(): List<ElraLor> = withContext(Dispatchers.IO) {
        select("$DIRTY = 1 AND $REMOTE_ID IS NOT NULL AND $DELETED = 0").onEach { it.activities = findTemplateActivities(it) }
    }

    suspend fun findDeleted(): List<ElraLor> = withContext(Dispatchers.IO) {
        // Neither the dirty flag nor a backend id is required here, so deleted plans that were
        // never synced are listed too, without their activities.
        select("$DELETED = 1")
    }

    /**
     * The where text is pasted into the SQL and no arguments are bound, so callers pass only fixed
     * conditions.
     */
    private fun select(where: String): List<ElraLor> =
        ActivityCoreDatabase.query("SELECT * FROM $TABLE WHERE $where ORDER BY $ID ASC", emptyList()) {
            elraLorMapper.fromCursor(it)
        }

    /** The plan's own activities: those of no plan instance, by workout day and order. */
    private fun findTemplateActivities(elraLor: ElraLor): List<Activity> {
        // A plan that is not stored locally cannot own activity rows, so it gets an empty list
        // without a query.
        val localId = elraLor.localId ?: return emptyList()
        // Activities of plan instances carry the same definition id, so requiring a null instance
        // id keeps only the plan's own activities. Deleted activities are also left out.
        return ActivityCoreDatabase.query(
            "SELECT * FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.PLAN_DEFINITION_ID} = ? AND " +
                    "${ActivityTable.PLAN_INSTANCE_ID} IS NULL AND ${ActivityTable.DELETED} = 0 " +
                    "ORDER BY ${ActivityTable.DAY} ASC, ${ActivityTable.ORDER} ASC",
            listOf(localId)
        ) { elraLorMapper.activityMapper.fromCursor(it) }
    }
}
