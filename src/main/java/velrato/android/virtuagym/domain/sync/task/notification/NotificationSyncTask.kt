package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Notifications are only downloaded; there is nothing to send.
 */
class NotificationSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadNotifications: DownloadNotifications

    override fun execute(): Single<Number> = downloadNotifications.execute()
}
