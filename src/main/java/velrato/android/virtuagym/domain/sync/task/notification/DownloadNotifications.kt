/*
 * Fetches the notifications from the backend and passes the list to the data mapper's replace, all
 * in one download-only step.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import javax.inject.Inject

/**
 * Replaces the stored notifications with the backend's.
 */
class DownloadNotifications @Inject constructor() : SyncStep("notifications downloaded") {

    @Inject
    lateinit var requester: NotificationRequester

    @Inject
    lateinit var dataMapper: NotificationDataMapper

    override suspend fun run() {
        // replace is called only after the request has returned its list.
        dataMapper.replace(requester.getNotifications().await()).await()
    }
}
