/*
 * Empties the on-demand video table in one database operation and returns the result of
 * SQLiteDatabase.delete.
 */
package velrato.android.features.vod.domain.db.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.vod.domain.db.VideoOnDemandTable

class DeleteAllVideos : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete(VideoOnDemandTable.TABLE, null, null)
}
