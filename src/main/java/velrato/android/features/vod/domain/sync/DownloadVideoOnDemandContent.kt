/*
 * Fetches the catalogue and waits for it before calling replaceAll, so the table is touched only
 * after the fetch has returned. An empty response clears every stored video.
 */
package velrato.android.features.vod.domain.sync

import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

/**
 * Replaces the stored video workouts with the ones the backend offers the user.
 */
class DownloadVideoOnDemandContent @Inject constructor() : SyncStep("video workouts downloaded") {

    @Inject
    lateinit var requester: VideoOnDemandRequester

    @Inject
    lateinit var dataMapper: VideoOnDemandDataMapper

    override suspend fun run() {
        dataMapper.replaceAll(requester.getVideos().await()).await()
    }
}
