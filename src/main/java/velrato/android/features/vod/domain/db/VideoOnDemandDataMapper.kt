/*
 * Writes the downloaded catalogue into the video table. Each video becomes a row of its ID and its
 * JSON, re-encoded with a reflective Moshi adapter so that the repository can decode it the same
 * way. The writes run as database operations that are handed back as Singles.
 */
package velrato.android.features.vod.domain.db

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import android.content.ContentValues
import com.squareup.moshi.Moshi
import velrato.android.common.data.db.DataMapper
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.features.vod.domain.db.operation.DeleteAllVideos
import velrato.android.features.vod.domain.db.operation.ReplaceAllVideos
import rx.Single
import javax.inject.Inject

class VideoOnDemandDataMapper @Inject constructor() : DataMapper() {

    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(VideoOnDemandVideoJsonModel::class.java)

    /**
     * The download is the whole catalogue, so it replaces every stored video.
     */
    fun replaceAll(videos: List<VideoOnDemandVideoJsonModel>): Single<Int> =
            ReplaceAllVideos(videos.map { video ->
                ContentValues().also {
                    // video_id is unique, so a duplicate ID in the list leaves only the later row.
                    it.put(VideoOnDemandTable.VIDEO_ID, video.ID)
                    it.put(VideoOnDemandTable.JSON, adapter.toJson(video))
                }
            }).execute()

    fun deleteAll(): Single<Int> = DeleteAllVideos().execute()
}
