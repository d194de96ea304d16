package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncOptions
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

/**
 * Runs [onSyncFinished] when a sync that brings in the selected client's data has finished: the
 * selected client's own sync, or a full or login sync.
 */
abstract class CoachClientSyncFinishedAction : OnSyncFinishedAction() {

    override fun call(options: SyncOptions) {
        if (options == FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
            || options == FitnessSyncWorkerType.FULL_SYNC.type
            || options == FitnessSyncWorkerType.LOGIN_SYNC.type) {
            onSyncFinished()
        }
    }
}
