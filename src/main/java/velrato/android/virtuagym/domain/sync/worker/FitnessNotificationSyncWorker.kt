/*
 * Runs the notification download as a work job: inject fills the task from the application
 * component, and tasks returns its execute result as a one-item list for SyncWorker. inject must
 * come first, because the field is lateinit.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Downloads the notifications.
 */
class FitnessNotificationSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var notificationSync: NotificationSyncTask

    override fun inject() {
        Injector.getApplicationComponent().injectFitnessNotificationSyncWorker(this)
    }

    override fun tasks(): List<Single<*>> = listOf(
        notificationSync.execute()
    )
}
