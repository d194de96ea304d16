/*
 * Wraps the coach client task as the worker's only entry, so this worker syncs the client list and
 * nothing else.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Syncs the coach's client list.
 */
class CoachClientsSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var coachClientSync: CoachClientSyncTask

    override fun inject() {
        // Fills the @Inject fields through the application component, because the worker is
        // constructed from Context and WorkerParameters rather than by the component.
        Injector.getApplicationComponent().injectCoachClientsSyncWorker(this)
    }

    override fun tasks(): List<Single<*>> = listOf(
        coachClientSync.execute()
    )
}
