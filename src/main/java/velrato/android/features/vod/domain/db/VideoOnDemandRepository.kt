/*
 * Reads back the video table that the data mapper fills, decoding each stored JSON column with a
 * reflective Moshi adapter. Both reads switch to Dispatchers.IO and close their cursor through
 * use.
 */
package velrato.android.features.vod.domain.db

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Reads the downloaded on-demand catalogue.
 */
class VideoOnDemandRepository @Inject constructor() {

    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(VideoOnDemandVideoJsonModel::class.java)

    /**
     * The lookup matches video_id, not the row id. A missing row gives null, and so can JSON that
     * decodes to nothing.
     */
    suspend fun getVideo(videoId: Long): VideoOnDemandVideoJsonModel? = withContext(Dispatchers.IO) {
        DatabaseHolder.database.rawQuery(
            "SELECT ${VideoOnDemandTable.JSON} FROM ${VideoOnDemandTable.TABLE} WHERE ${VideoOnDemandTable.VIDEO_ID} = ?",
            arrayOf(videoId.toString())
        ).use { if (it.moveToFirst()) adapter.fromJson(it.getString(0)) else null }
    }

    /**
     * The whole catalogue in download order.
     */
    suspend fun getVideos(): List<VideoOnDemandVideoJsonModel> = withContext(Dispatchers.IO) {
        // Rows are ordered by _id. replaceAll deletes the table and then inserts in list order, so
        // this order is the download order.
        DatabaseHolder.database.rawQuery(
            "SELECT ${VideoOnDemandTable.JSON} FROM ${VideoOnDemandTable.TABLE} ORDER BY _id",
            null
        ).use { cursor ->
            val videos = mutableListOf<VideoOnDemandVideoJsonModel>()
            while (cursor.moveToNext()) {
                // A row whose JSON decodes to null is skipped.
                adapter.fromJson(cursor.getString(0))?.let { videos.add(it) }
            }
            videos
        }
    }
}
