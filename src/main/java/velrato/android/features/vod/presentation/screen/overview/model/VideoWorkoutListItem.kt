package velrato.android.features.vod.presentation.screen.overview.model

/**
 * One video in a list; [durationMinutes] is whole minutes and [imageUrl] may be empty.
 */
data class VideoWorkoutListItem(
    val id: Long,
    val contentType: VideoWorkoutContentType,
    val title: String,
    val imageUrl: String,
    val durationMinutes: Int,
    val instructorName: String
)
