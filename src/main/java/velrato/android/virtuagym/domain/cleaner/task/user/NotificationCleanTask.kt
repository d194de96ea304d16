package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import javax.inject.Inject

class NotificationCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var notificationDataMapper: NotificationDataMapper

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    override suspend fun clean() {
        notificationDataMapper.deleteAll().await()
        // The push token stays with the device but has to be registered again for the next user.
        VelratoAppBase.prefs.putBoolean(DeviceRegistrationDataMapper.KEY_SYNCED, false)
    }
}
