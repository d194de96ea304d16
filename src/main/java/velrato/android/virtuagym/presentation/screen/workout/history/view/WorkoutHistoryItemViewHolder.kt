/*
 * One past training in the history list. bind fills in the title and a subtitle of date and
 * calories. It sets click listeners on the row and on the delete button, each built from the item
 * and this holder. create inflates the row and keeps the Navigator, DateFormatter and optional
 * delete listener on the holder.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import workout.history.WorkoutHistoryItemClickListener

/** One past training: a tap opens its day in the diary; the delete button removes it. */
class WorkoutHistoryItemViewHolder(
    view: View,
    val navigator: Navigator,
    private val dateFormatter: DateFormatter,
    val deleteClickListener: DeleteClickListener?
) : RecyclerView.ViewHolder(view) {

    /**
     * Given as null, it hides the delete button.
     */
    interface DeleteClickListener {
        fun onItemDeleteClicked(item: WorkoutHistoryItem)
    }

    fun bind(item: WorkoutHistoryItem) {
        itemView.findViewById<TextView>(R.id.workout_history_title).text = item.title
        // The subtitle joins the formatted date, a middle dot, the calories and the kcal string.
        itemView.findViewById<TextView>(R.id.workout_history_subtitle).text =
            dateFormatter.format(DateFormatter.DateFormat._1_JAN, item.date) + " · " + item.calories + " " + itemView.context.getString(R.string.kcal)
        // The listener is set again on every bind, because recycled holders show other items.
        itemView.setOnClickListener(WorkoutHistoryItemClickListener(item, this))
        val delete = itemView.findViewById<View>(R.id.workout_history_delete)
        // The button is shown only when there is a listener to take the delete.
        delete.visibility = if (deleteClickListener != null) View.VISIBLE else View.GONE
        delete.setOnClickListener(WorkoutHistoryItemClickListener(this, item))
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView adds the row itself.
         */
        fun create(parent: ViewGroup, navigator: Navigator, dateFormatter: DateFormatter, deleteClickListener: DeleteClickListener?) =
            WorkoutHistoryItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_workout_history, parent, false),
                navigator,
                dateFormatter,
                deleteClickListener
            )
    }
}
