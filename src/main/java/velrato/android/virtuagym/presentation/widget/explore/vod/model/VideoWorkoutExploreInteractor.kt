package velrato.android.virtuagym.presentation.widget.explore.vod.model

import velrato.android.features.vod.domain.db.VideoOnDemandRepository
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import javax.inject.Inject

/**
 * The videos the explore widget shows for its content type: the first stored on-demand videos.
 * Club videos are not kept on the device, so that type has none.
 */
class VideoWorkoutExploreInteractor @Inject constructor() {

    @Inject lateinit var videoOnDemandRepository: VideoOnDemandRepository

    suspend fun getVideoItems(contentType: VideoWorkoutContentType): List<VideoWorkoutListItem> = when (contentType) {
        VideoWorkoutContentType.VOD_VIDEO -> videoOnDemandRepository.getVideos().take(MAX_ITEMS).map { video ->
            VideoWorkoutListItem(
                id = video.ID.toLong(),
                contentType = contentType,
                title = video.Name,
                imageUrl = video.Images.Thumbnail ?: video.Images.Cover ?: "",
                durationMinutes = video.Duration,
                instructorName = video.Instructors.firstOrNull()?.let { it.FullName?.takeIf { name -> name.isNotEmpty() } ?: it.FirstName } ?: ""
            )
        }
        VideoWorkoutContentType.CLUB_VIDEO -> emptyList()
    }

    companion object {
        const val MAX_ITEMS = 8
    }
}
