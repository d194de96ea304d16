package velrato.android.virtuagym.domain.sync.task.clubevent

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

/**
 * Replaces the stored club events of the user with the backend's and plans their reminders
 * again.
 */
open class DownloadClubEvents @Inject constructor() : SyncStep("club events downloaded") {

    @Inject
    lateinit var requester: ClubEventRequester

    @Inject
    lateinit var dataMapper: ClubEventDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override suspend fun run() {
        dataMapper.replace(requester.getClubEvents().await()).await()
        // Reminders follow the stored events, so they are planned again from now on.
        reminderNotificationController.scheduleReminders(Timestamp.now())
    }
}
