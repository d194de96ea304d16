/*
 * Clears the video table, then inserts each row with conflict replace. The returned count leaves
 * out rows whose insert reported -1, and an empty list just empties the table.
 */
package velrato.android.features.vod.domain.db.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.vod.domain.db.VideoOnDemandTable

class ReplaceAllVideos(val rows: List<ContentValues>) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        database.delete(VideoOnDemandTable.TABLE, null, null)
        return rows.count { database.insertWithOnConflict(VideoOnDemandTable.TABLE, null, it, SQLiteDatabase.CONFLICT_REPLACE) != -1L }
    }
}
