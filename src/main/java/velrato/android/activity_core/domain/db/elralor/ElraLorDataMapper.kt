package velrato.android.activity_core.domain.db.elralor

import android.content.ContentValues
import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.DIRTY
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.ID
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.REMOTE_ID
import velrato.android.activity_core.domain.db.elralor.ElraLorTable.TABLE
import velrato.android.activity_core.domain.db.elralor.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import rx.Single
import javax.inject.Inject

/**
 * Writes plan definitions. Deleting marks the plan deleted and dirty so the deletion can be
 * synced; [deletePermanently] removes the plan and its template activities.
 */
class ElraLorDataMapper @Inject constructor() {

    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /** Emits the new row id, which is also set on the plan. */
    fun insert(elraLor: ElraLor): Single<Long> = ActivityCoreDatabase.write {
        val id = ActivityCoreDatabase.insert(TABLE, elraLorMapper.toContentValues(elraLor))
        if (id > 0) {
            elraLor.localId = id
        }
        id
    }

    fun update(elraLor: ElraLor): Single<Int> = ActivityCoreDatabase.write {
        val localId = elraLor.localId ?: return@write 0
        ActivityCoreDatabase.update(TABLE, elraLorMapper.toContentValues(elraLor), "$ID = ?", listOf(localId))
    }

    fun delete(elraLor: ElraLor): Single<Int> {
        elraLor.deleted = true
        elraLor.markModified()
        return update(elraLor)
    }

    fun deletePermanently(elraLors: List<ElraLor>): Single<Int> = DeletePlanDefinitionsByLocalId(elraLors).execute()

    /** Stores the backend id and clears the dirty flag. */
    fun markAsSynced(elraLor: ElraLor): Single<Int> = ActivityCoreDatabase.write {
        val localId = elraLor.localId ?: return@write 0
        elraLor.dirty = false
        val values = ContentValues().apply {
            put(REMOTE_ID, elraLor.remoteId)
            put(DIRTY, 0)
        }
        ActivityCoreDatabase.update(TABLE, values, "$ID = ?", listOf(localId))
    }

    /** Removes the plans with these backend ids together with their template activities. */
    fun deleteByRemoteIds(remoteIds: List<Long>): Single<Int> = ActivityCoreDatabase.write {
        var count = 0
        for (remoteId in remoteIds) {
            val localIds = ActivityCoreDatabase.query("SELECT $ID FROM $TABLE WHERE $REMOTE_ID = ?", listOf(remoteId)) {
                it.getLong(0)
            }
            for (localId in localIds) {
                deleteTemplateActivities(localId)
                count += ActivityCoreDatabase.delete(TABLE, "$ID = ?", listOf(localId))
            }
        }
        count
    }

    /**
     * Stores a downloaded plan over the stored one with the same backend id (keeping its local
     * id), and its activities in place of the stored template activities. Emits 1 when the plan
     * was written.
     */
    fun replace(elraLor: ElraLor): Single<Int> = ActivityCoreDatabase.write {
        elraLor.localId = elraLor.remoteId?.let { remoteId ->
            ActivityCoreDatabase.queryFirst("SELECT $ID FROM $TABLE WHERE $REMOTE_ID = ?", listOf(remoteId)) { it.getLong(0) }
        }
        elraLor.dirty = false
        val id = ActivityCoreDatabase.insert(TABLE, elraLorMapper.toContentValues(elraLor))
        if (id <= 0) {
            return@write 0
        }
        elraLor.localId = id
        deleteTemplateActivities(id)
        for (activity in elraLor.activities) {
            activity.localId = null
            activity.elraLorLocalId = id
            activity.elraLorRemoteId = elraLor.remoteId
            activity.planInstanceLocalId = null
            activity.dirty = false
            val activityId = ActivityCoreDatabase.insert(ActivityTable.TABLE, elraLorMapper.activityMapper.toContentValues(activity))
            if (activityId > 0) {
                activity.localId = activityId
            }
        }
        1
    }

    private fun deleteTemplateActivities(localId: Long) {
        ActivityCoreDatabase.delete(
            ActivityTable.TABLE,
            "${ActivityTable.PLAN_DEFINITION_ID} = ? AND ${ActivityTable.PLAN_INSTANCE_ID} IS NULL",
            listOf(localId)
        )
    }
}
