package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncOptions
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

/**
 * Runs [onSyncFinished] when the sync of the coach's clients has finished.
 */
abstract class CoachClientsSyncFinishedAction : OnSyncFinishedAction() {

    override fun call(options: SyncOptions) {
        if (options == FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type) {
            onSyncFinished()
        }
    }
}
