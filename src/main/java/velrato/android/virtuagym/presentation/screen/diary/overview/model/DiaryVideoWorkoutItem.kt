package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType

/**
 * A video workout done or planned on a day. [selectedUsers] are the users the video was followed
 * with; [date] is the day it is opened for.
 */
data class DiaryVideoWorkoutItem(
    var hasMenuActions: Boolean,
    override val timestamp: Timestamp,
    val videoId: Long,
    val contentType: VideoWorkoutContentType,
    val name: String?,
    val thumb: String?,
    val activityLocalId: Long,
    override val isDone: Boolean,
    val date: Timestamp? = timestamp,
    val selectedUsers: List<UserWeight> = listOf(),
    override var isFullGrid: Boolean = false,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem {

    override fun getViewType(): Int = 7

    override val trainingSessionId: Long
        get() = 0L
}
