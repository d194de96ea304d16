/*
 * Opens the diary or reports a deletion for a workout history row, with the action fixed by which
 * public constructor is used, since only argument order sets the kind. Item then view holder opens
 * the diary, and view holder then item reports a delete click.
 */
package workout.history

import android.view.View

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder

class WorkoutHistoryItemClickListener private constructor(val kind: Int, val item: WorkoutHistoryItem, val viewHolder: WorkoutHistoryItemViewHolder) : View.OnClickListener {
    constructor(item: WorkoutHistoryItem, viewHolder: WorkoutHistoryItemViewHolder) : this(0, item, viewHolder)

    constructor(viewHolder: WorkoutHistoryItemViewHolder, item: WorkoutHistoryItem) : this(1, item, viewHolder)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Items dated before the start of today open the diary on their own date; items
                // from today or later open it at the current time.
                if (item.timestamp.isBefore(Timestamp.Factory.now().startOfDay())) {
                    viewHolder.navigator.openDiaryOnDay(item.date)
                } else {
                    viewHolder.navigator.openDiaryOnDay(Timestamp.Factory.now())
                }
            }
            else -> {
                viewHolder.deleteClickListener!!.onItemDeleteClicked(item)
            }
        }
    }
}
