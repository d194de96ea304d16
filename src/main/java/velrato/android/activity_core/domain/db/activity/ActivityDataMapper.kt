package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable.DIRTY
import velrato.android.activity_core.domain.db.activity.ActivityTable.ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.PLAN_INSTANCE_ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.PLAN_INSTANCE_REMOTE_ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.REMOTE_ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.TABLE
import velrato.android.activity_core.domain.db.activity.ActivityTable.USER_ID
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Writes activities. Deleting marks the row deleted and dirty so the deletion can be synced; only
 * [deleteAll] removes rows.
 */
class ActivityDataMapper @Inject constructor() {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /** Emits the new row id, which is also set on the activity. */
    fun insert(activity: Activity): Single<Long> = ActivityCoreDatabase.write { insertNow(activity) }

    suspend fun insertAll(activities: List<Activity>): Int = withContext(Dispatchers.IO) {
        ActivityCoreDatabase.inTransaction {
            activities.count { insertNow(it) > 0 }
        }
    }

    /** Emits the number of rows updated: 1, or 0 for an activity without a local id. */
    fun update(activity: Activity): Single<Int> = ActivityCoreDatabase.write { updateNow(activity) }

    /** Inserts an activity without a local id, updates one that has it. */
    fun save(activity: Activity): Single<Int> = ActivityCoreDatabase.write {
        if (activity.localId == null) {
            if (insertNow(activity) > 0) 1 else 0
        } else {
            updateNow(activity)
        }
    }

    fun delete(activity: Activity): Single<Int> = ActivityCoreDatabase.write {
        activity.deleted = true
        activity.markModified()
        updateNow(activity)
    }

    /** Stores the backend id and clears the dirty flag. */
    fun markAsSynced(activity: Activity): Single<Int> = ActivityCoreDatabase.write {
        val localId = activity.localId ?: return@write 0
        activity.dirty = false
        val values = ContentValues().apply {
            put(REMOTE_ID, activity.remoteId)
            put(DIRTY, 0)
        }
        ActivityCoreDatabase.update(TABLE, values, "$ID = ?", listOf(localId))
    }

    /** Removes the row, e.g. once the backend knows about the deletion. */
    fun deletePermanently(activity: Activity): Single<Int> = ActivityCoreDatabase.write {
        val localId = activity.localId ?: return@write 0
        ActivityCoreDatabase.delete(TABLE, "$ID = ?", listOf(localId))
    }

    /** Gives the activities of a plan instance the instance's backend id. */
    fun setPlanInstanceRemoteId(planInstanceLocalId: Long, planInstanceRemoteId: Long?): Single<Int> = ActivityCoreDatabase.write {
        val values = ContentValues().apply { put(PLAN_INSTANCE_REMOTE_ID, planInstanceRemoteId) }
        ActivityCoreDatabase.update(TABLE, values, "$PLAN_INSTANCE_ID = ?", listOf(planInstanceLocalId))
    }

    /** Removes the rows of the activities of a plan instance. */
    fun deleteForPlanInstance(planInstanceLocalId: Long): Single<Int> = ActivityCoreDatabase.write {
        ActivityCoreDatabase.delete(TABLE, "$PLAN_INSTANCE_ID = ?", listOf(planInstanceLocalId))
    }

    /** Removes the rows of one user, or all rows when the user id is null. */
    fun deleteAll(userId: Long? = null): Single<Int> = ActivityCoreDatabase.write {
        if (userId == null) {
            ActivityCoreDatabase.delete(TABLE, null, emptyList())
        } else {
            ActivityCoreDatabase.delete(TABLE, "$USER_ID = ?", listOf(userId))
        }
    }

    private fun insertNow(activity: Activity): Long {
        val id = ActivityCoreDatabase.insert(TABLE, activityMapper.toContentValues(activity))
        if (id > 0) {
            activity.localId = id
        }
        return id
    }

    private fun updateNow(activity: Activity): Int {
        val localId = activity.localId ?: return 0
        return ActivityCoreDatabase.update(TABLE, activityMapper.toContentValues(activity), "$ID = ?", listOf(localId))
    }
}
