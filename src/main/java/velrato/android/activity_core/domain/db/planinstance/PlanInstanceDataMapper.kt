package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.DIRTY
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.ID
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.REMOTE_ID
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.TABLE
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.USER_ID
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Writes plan instances. Deleting marks the instance deleted and dirty so the deletion can be
 * synced.
 */
class PlanInstanceDataMapper @Inject constructor() {

    private val mapper = PlanInstanceMapper()

    fun insert(planInstances: List<PlanInstance>): Single<Int> = InsertPlanInstances(planInstances).execute()

    fun update(planInstance: PlanInstance): Single<Int> = ActivityCoreDatabase.write {
        val localId = planInstance.localId ?: return@write 0
        ActivityCoreDatabase.update(TABLE, mapper.toContentValues(planInstance), "$ID = ?", listOf(localId))
    }

    fun delete(planInstance: PlanInstance): Single<Int> {
        planInstance.deleted = true
        planInstance.dirty = true
        return update(planInstance)
    }

    /** Stores the backend id and clears the dirty flag; returns the rows updated. */
    suspend fun markSynced(planInstance: PlanInstance): Int = withContext(Dispatchers.IO) {
        val localId = planInstance.localId ?: return@withContext 0
        planInstance.dirty = false
        val values = ContentValues().apply {
            put(REMOTE_ID, planInstance.remoteId)
            put(DIRTY, 0)
        }
        ActivityCoreDatabase.update(TABLE, values, "$ID = ?", listOf(localId))
    }

    /** Removes the row, e.g. once the backend knows about the deletion. */
    fun deletePermanently(planInstance: PlanInstance): Single<Int> = ActivityCoreDatabase.write {
        val localId = planInstance.localId ?: return@write 0
        ActivityCoreDatabase.delete(TABLE, "$ID = ?", listOf(localId))
    }

    /**
     * Stores the backend's plan instances over the stored ones of the same users. A stored
     * instance keeps its local id (its activities refer to it), one with unsent changes (dirty) is
     * kept as it is, and a synced one of those users that the backend no longer has is removed.
     * Emits the number of instances written.
     */
    fun replaceSynced(planInstances: List<PlanInstance>): Single<Int> = ActivityCoreDatabase.write {
        val userIds = planInstances.map { it.userId }.distinct()
        val keptRemoteIds = planInstances.mapNotNull { it.remoteId }.toSet()
        for (userId in userIds) {
            val stale = ActivityCoreDatabase.query(
                "SELECT $ID, $REMOTE_ID FROM $TABLE WHERE $USER_ID = ? AND $DIRTY = 0", listOf(userId)
            ) { Pair(it.getLong(0), if (it.isNull(1)) null else it.getLong(1)) }
                .filter { it.second !in keptRemoteIds }
            for ((localId, _) in stale) {
                ActivityCoreDatabase.delete(TABLE, "$ID = ?", listOf(localId))
            }
        }
        var written = 0
        for (planInstance in planInstances) {
            val stored = planInstance.remoteId?.let { remoteId ->
                ActivityCoreDatabase.queryFirst("SELECT * FROM $TABLE WHERE $REMOTE_ID = ?", listOf(remoteId)) {
                    mapper.fromCursor(it)
                }
            }
            if (stored != null && stored.dirty) {
                continue
            }
            planInstance.localId = stored?.localId
            planInstance.dirty = false
            if (planInstance.elraLorLocalId == null) {
                planInstance.elraLorLocalId = stored?.elraLorLocalId ?: planInstance.elraLorRemoteId?.let { remoteId ->
                    ActivityCoreDatabase.queryFirst(
                        "SELECT ${ElraLorTable.ID} FROM ${ElraLorTable.TABLE} WHERE ${ElraLorTable.REMOTE_ID} = ?", listOf(remoteId)
                    ) { it.getLong(0) }
                }
            }
            val id = ActivityCoreDatabase.insert(TABLE, mapper.toContentValues(planInstance))
            if (id > 0) {
                planInstance.localId = id
                written++
            }
        }
        written
    }

    fun deleteAll(): Single<Int> = ActivityCoreDatabase.write { ActivityCoreDatabase.delete(TABLE, null, emptyList()) }
}
