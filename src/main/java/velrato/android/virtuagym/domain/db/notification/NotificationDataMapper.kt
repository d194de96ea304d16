/*
 * Writes the notification table. replace only upserts by id through ReplaceNotifications, so
 * stored notifications missing from the list stay stored. deleteAll removes every row in one
 * transaction.
 */
package velrato.android.virtuagym.domain.db.notification

import velrato.android.common.data.db.DataMapper
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import rx.Single
import javax.inject.Inject

class NotificationDataMapper @Inject constructor() : DataMapper() {

    fun replace(notifications: List<Notification>): Single<Int> = ReplaceNotifications(notifications).execute()

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        /**
         * NotificationRepository and ReplaceNotifications also read this name.
         */
        const val TABLE = "notification"
    }
}
