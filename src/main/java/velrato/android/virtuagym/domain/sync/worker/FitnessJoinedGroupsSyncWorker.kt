/*
 * Runs the joined-groups download as a work job: inject fills the single task from the application
 * component, and tasks calls its execute and hands the resulting Single to SyncWorker in a
 * one-item list. inject must run before tasks, because reading the lateinit field before it is
 * filled throws UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.group.JoinedGroupsSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Downloads the groups the user has joined.
 */
class FitnessJoinedGroupsSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var joinedGroupsSync: JoinedGroupsSyncTask

    override fun inject() {
        Injector.getApplicationComponent().injectFitnessJoinedGroupsSyncWorker(this)
    }

    override fun tasks(): List<Single<*>> = listOf(
        joinedGroupsSync.execute()
    )
}
