package velrato.android.common.domain.sync.worker

import androidx.work.ListenableWorker
import velrato.android.common.domain.sync.SyncOptions

/**
 * One kind of sync run: the unique work name it runs under ([key]) and the worker that runs it.
 * The worker is named by class name, as WorkManager names workers, so a type can stand for a
 * worker of the app module.
 */
class SyncType(override val key: String, val workerClassName: String) : SyncOptions {

    constructor(key: String, workerClass: Class<out ListenableWorker>) : this(key, workerClass.name)

    val workerClass: Class<out ListenableWorker>
        get() = Class.forName(workerClassName).asSubclass(ListenableWorker::class.java)

    override fun equals(other: Any?): Boolean = other is SyncType && other.key == key

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = key

    companion object {
        /** The app's full sync: what runs when a caller names no type. */
        val DEFAULT = SyncType("full_sync", "velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker")
    }
}
