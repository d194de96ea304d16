/*
 * Loads the videos for one content type, turns each into a VideoWorkoutListItem, filters them by
 * the search text and hands the result to the view. All work runs in a coroutine on
 * presenterScope, and the result reaches the screen only through View. The view must be assigned
 * before loadData is called.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.vod.domain.db.VideoOnDemandRepository
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Lists the videos of one content type whose title or instructor matches the search. Club videos
 * are played from the club's player account and are not stored on the phone, so that list is
 * empty.
 */
class VideoWorkoutOverviewPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var videoOnDemandRepository: VideoOnDemandRepository

    /**
     * This is lateinit, so it must be set before a loaded result calls showItems or
     * showEmptyState, or that call throws.
     */
    lateinit var view: View

    /**
     * Each call launches its own coroutine and rebuilds the whole list from the repository.
     */
    fun loadData(contentType: VideoWorkoutContentType, searchQuery: String?) {
        presenterScope.launch {
            val items = when (contentType) {
                // The image is the thumbnail, else the cover, else "". The instructor name is the
                // first instructor's FullName, or their FirstName when FullName is null or empty,
                // or "" when there is no instructor.
                VideoWorkoutContentType.VOD_VIDEO -> videoOnDemandRepository.getVideos().map { video ->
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
            // A null or blank query keeps every item. For example, " yoga " becomes "yoga" and
            // matches the title "Morning Yoga", because case is ignored.
            val query = searchQuery?.trim().orEmpty()
            val matching = if (query.isEmpty()) items else items.filter {
                it.title.contains(query, ignoreCase = true) || it.instructorName.contains(query, ignoreCase = true)
            }
            // An empty result, which CLUB_VIDEO always gives, shows the empty state instead of an
            // empty list.
            if (matching.isEmpty()) {
                view.showEmptyState()
            } else {
                view.showItems(matching)
            }
        }
    }

    interface View {
        fun showItems(items: List<VideoWorkoutListItem>)
        fun showEmptyState()
        fun onContentScrolled()
    }
}
