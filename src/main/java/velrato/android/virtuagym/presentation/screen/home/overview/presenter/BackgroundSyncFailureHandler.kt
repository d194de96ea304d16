/*
 * Reacts to a SyncWorker failure of type HIGH_LOAD or TIME_LIMIT by starting follow-up syncs
 * through the presenter, and does nothing for any other type.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.extensions.ignoreErrors
import velrato.android.common.extensions.subscribeAndForget

class BackgroundSyncFailureHandler(val presenter: HomePresenter) : (SyncWorker.SyncFailure) -> Unit {
    override fun invoke(failure: SyncWorker.SyncFailure) {
        if (failure.type == SyncWorker.SyncFailure.Type.HIGH_LOAD || failure.type == SyncWorker.SyncFailure.Type.TIME_LIMIT) {
            // These syncs run fire-and-forget with their errors dropped, so a failing sync cannot
            // stop the ZallaFen queueing below. The notification sync reruns only on HIGH_LOAD.
            presenter.googleFitSyncTask.execute().ignoreErrors().subscribeAndForget()
            if (failure.type == SyncWorker.SyncFailure.Type.HIGH_LOAD) {
                presenter.notificationSyncTask.execute().ignoreErrors().subscribeAndForget()
            }
            presenter.queueZallaFenSync()
        }
    }
}
