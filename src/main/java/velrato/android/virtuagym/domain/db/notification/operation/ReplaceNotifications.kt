/*
 * Upserts notifications into the notification table one item at a time: insertItem maps an item to
 * its columns and inserts it, replacing any clashing row.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper

/**
 * Stores the notifications, replacing stored ones with the same id.
 */
class ReplaceNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction(notifications) {

    private val mapper = NotificationMapper()

    override fun insertItem(item: Any): Int {
        // The cast throws ClassCastException if the list holds anything other than a Notification.
        val values = mapper.toContentValues(item as Notification)
        // CONFLICT_REPLACE deletes the row that clashes on the unique id and inserts the new one.
        // insertWithOnConflict returns -1 on failure, which is counted as 0.
        return if (database.insertWithOnConflict(NotificationDataMapper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) 1 else 0
    }
}
