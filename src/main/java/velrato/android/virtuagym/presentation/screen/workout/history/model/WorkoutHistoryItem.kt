package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * A training the user did: the done activities of one day, of one scheduled workout
 * ([planInstanceLocalId]) or, with 0, of no workout. [timestamp] is when the last of them was
 * done, [date] the start of the day. [workoutHistoryCardType] picks the look on the workouts card.
 */
class WorkoutHistoryItem(
    val timestamp: Timestamp,
    val date: Timestamp,
    val title: String,
    val thumbnail: String?,
    val planInstanceLocalId: Long,
    val activityLocalIds: List<Long>,
    val calories: Int,
    var workoutHistoryCardType: Int = 0
) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = date.getMillis() + planInstanceLocalId

    companion object {
        const val VIEW_TYPE = 21
    }
}
