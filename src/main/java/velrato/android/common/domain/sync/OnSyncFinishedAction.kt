package velrato.android.common.domain.sync

import velrato.android.common.domain.sync.worker.SyncType
import rx.functions.Action1

/**
 * Listener for [SyncBus.subscribeToSyncFinished]. It receives the options of every finished part;
 * by default [onSyncFinished] runs once a whole sync run (a [SyncType]) has finished.
 */
abstract class OnSyncFinishedAction : Action1<SyncOptions> {

    override fun call(options: SyncOptions) {
        if (options is SyncType) {
            onSyncFinished()
        }
    }

    abstract fun onSyncFinished()
}
