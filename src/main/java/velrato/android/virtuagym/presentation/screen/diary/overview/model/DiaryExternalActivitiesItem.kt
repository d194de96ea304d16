/*
 * A diary row with view type 9 that sums a day's activities from one external origin: how many,
 * their thumbnails and the first one's name. By default it does not span the full grid.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * The activities of a day that a device or another app recorded.
 */
data class DiaryExternalActivitiesItem(
    override val timestamp: Timestamp,
    val amountOfActivities: Int,
    val thumbs: List<String>,
    val activityName: String?,
    val origin: ExternalOrigin?,
    override var isFullGrid: Boolean = false,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, Serializable {

    override fun getViewType(): Int = 9
}
