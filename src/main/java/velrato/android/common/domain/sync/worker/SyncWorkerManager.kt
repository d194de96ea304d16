package velrato.android.common.domain.sync.worker

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import velrato.android.common.data.LifecycleWorkStateObserver
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Runs syncs on WorkManager. Each [SyncType] is unique work under its key, so one type never runs
 * twice at once; how a new request meets one already there depends on the call. Every call returns
 * the state of the work that will do the sync.
 */
class SyncWorkerManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    private val workManager: WorkManager
        get() = WorkManager.getInstance(context)

    /** Starts [type] unless a run of it is already waiting or running; then that run is returned. */
    fun startSync(type: SyncType = SyncType.DEFAULT): LiveData<WorkInfo> =
        enqueueSyncWorker(type, ExistingWorkPolicy.KEEP)

    fun startSync(type: SyncType, policy: ExistingWorkPolicy): LiveData<WorkInfo> =
        enqueueSyncWorker(type, policy)

    fun enqueue(type: SyncType): LiveData<WorkInfo> = enqueueSyncWorker(type, ExistingWorkPolicy.KEEP)

    /** Runs [type] after the run of it that is already there, so changes made since are synced too. */
    fun queueSync(type: SyncType): LiveData<WorkInfo> =
        enqueueSyncWorker(type, ExistingWorkPolicy.APPEND_OR_REPLACE)

    /**
     * Runs [type] after [SCHEDULE_DELAY_SECONDS]; each new call moves the run back, so a burst of
     * local changes is sent in one sync.
     */
    fun scheduleSync(type: SyncType): LiveData<WorkInfo> =
        enqueue(type, ExistingWorkPolicy.REPLACE, SCHEDULE_DELAY_SECONDS)

    /** Queues the full sync and reports its states and its end to the three callbacks. */
    fun queueFullSync(
        onSuccess: () -> Unit,
        onFailure: (SyncWorker.SyncFailure) -> Unit,
        onStateChanged: (WorkInfo) -> Unit
    ): LiveData<WorkInfo> {
        val workInfo = queueSync(SyncType.DEFAULT)
        workInfo.observeForever(
            LifecycleWorkStateObserver(workInfo, onSuccess, { onFailure(SyncWorker.SyncFailure.from(it)) }, onStateChanged)
        )
        return workInfo
    }

    /**
     * The lump sync: Android before 6.0 runs the one full sync instead of a partial [type], as
     * its job scheduling is too coarse for many small syncs.
     */
    fun triggerLumpSyncIfOldApi(type: SyncType): LiveData<WorkInfo> =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) startSync(SyncType.DEFAULT) else startSync(type)

    fun enqueueSyncWorker(type: SyncType, policy: ExistingWorkPolicy): LiveData<WorkInfo> =
        enqueue(type, policy, 0L)

    /** Whether a run of [type] is waiting or running. Blocks until WorkManager has answered. */
    fun isRunning(type: SyncType): Boolean =
        workManager.getWorkInfosForUniqueWork(type.key).get().any { !it.state.isFinished }

    private fun enqueue(type: SyncType, policy: ExistingWorkPolicy, delaySeconds: Long): LiveData<WorkInfo> {
        val request = OneTimeWorkRequest.Builder(type.workerClass)
            .setInputData(androidx.work.Data.Builder().putString(SyncWorker.KEY_SYNC_TYPE, type.key).build())
            .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
            .addTag(SYNC_TAG)
            .addTag(type.key)
            .build()
        workManager.enqueueUniqueWork(type.key, policy, request)
        return observe(type, request.id)
    }

    /**
     * Follows the work that does the sync: the new request, or under KEEP the unfinished run that
     * was kept instead of it.
     */
    private fun observe(type: SyncType, requestId: UUID): LiveData<WorkInfo> {
        val result = MediatorLiveData<WorkInfo>()
        result.addSource(workManager.getWorkInfosForUniqueWorkLiveData(type.key)) { infos ->
            val info = infos.firstOrNull { it.id == requestId }
                ?: infos.firstOrNull { !it.state.isFinished }
                ?: infos.lastOrNull()
            if (info != null) {
                result.value = info
            }
        }
        return result
    }

    companion object {
        const val SYNC_TAG = "velrato_sync"
        const val SCHEDULE_DELAY_SECONDS = 10L
    }
}
