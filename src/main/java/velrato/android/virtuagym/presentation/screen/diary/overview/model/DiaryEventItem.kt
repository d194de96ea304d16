package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A booked club event. [timestamp] is the start of the event's day, [startTimestamp] and
 * [endTimestamp] its exact times.
 */
data class DiaryEventItem(
    val eventId: String,
    val clubId: Long,
    val activityDefinitionId: Long,
    val name: String,
    override val timestamp: Timestamp,
    val startTimestamp: Timestamp,
    val endTimestamp: Timestamp,
    val instructor: String?,
    val location: String?,
    override var isFullGrid: Boolean = false,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, Serializable {

    override fun getViewType(): Int = 5
}
