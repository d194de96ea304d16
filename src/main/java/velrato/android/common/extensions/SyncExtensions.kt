package velrato.android.common.extensions

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.domain.sync.worker.SyncWorker

/**
 * Follows a started sync until it finishes, then calls onSuccess or, with the failure the worker
 * reported, onError. The observer removes itself when the work is done.
 */
fun LiveData<WorkInfo>.observeSyncResult(onSuccess: () -> Unit, onError: (SyncWorker.SyncFailure) -> Unit) {
    observeForever(
        LifecycleWorkStateObserver(this, onSuccess, { onError(SyncWorker.SyncFailure.from(it)) }, { })
    )
}

fun LiveData<WorkInfo>.handleSyncResult(onSuccess: () -> Unit, onError: (SyncWorker.SyncFailure) -> Unit) =
    observeSyncResult(onSuccess, onError)

/** Without onError a failed sync is only logged. */
fun LiveData<WorkInfo>.subscribeWithCallbacks(
    onSuccess: () -> Unit,
    onError: (SyncWorker.SyncFailure) -> Unit = { Log.w("SyncExtensions", "Sync failed: ${it.type} ${it.message}") },
) = observeSyncResult(onSuccess, onError)
