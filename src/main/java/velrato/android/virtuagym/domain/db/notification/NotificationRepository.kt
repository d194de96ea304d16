/*
 * Counts the stored notifications whose is_read column is 0 with one COUNT(*) query. The query
 * runs on each subscription, and the cursor is closed once its single row is read.
 */
package velrato.android.virtuagym.domain.db.notification

import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single
import javax.inject.Inject

class NotificationRepository @Inject constructor() {

    /**
     * How many stored notifications are not read yet.
     */
    fun countUnreadNotifications(): Single<Int> = Single.fromCallable {
        // COUNT(*) always yields one row, so the 0 fallback covers only an empty cursor. A row
        // whose is_read is NULL is not counted, because NULL = 0 is not true.
        SqlQueryBuilder().select("COUNT(*) AS count").from(NotificationDataMapper.TABLE)
                .where("is_read").isEqualTo(0)
                .build()
                .execute(DatabaseHolder.database)
                .use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
    }
}
