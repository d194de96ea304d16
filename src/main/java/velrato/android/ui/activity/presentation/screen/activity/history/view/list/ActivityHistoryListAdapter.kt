/*
 * Keeps its own list of history items and binds each row with a date, a text from the subclass's
 * describe, and whether the row is selected. selectedPosition is only read at bind time, so a row
 * shows a change of selection only once it is bound again.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Locale

/** The rows of the history list, newest activity first; the selected row is highlighted. */
abstract class ActivityHistoryListAdapter : RecyclerView.Adapter<ActivityHistoryListItemViewHolder>() {

    /** -1 when no row is selected. */
    var selectedPosition: Int = -1

    private val items = mutableListOf<ActivityHistoryListItem>()

    fun setItems(items: List<ActivityHistoryListItem>) {
        // Clearing and refilling copies the given list, so later changes to it do not reach the
        // adapter. The rows update only after the caller notifies the adapter.
        this.items.clear()
        this.items.addAll(items)
    }

    /** What the row of [activity] tells about it. */
    abstract fun describe(activity: Activity, resources: Resources): String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityHistoryListItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_activity_history_list_item, parent, false)
        return ActivityHistoryListItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActivityHistoryListItemViewHolder, position: Int) {
        val activity = items[position].activity
        // Uses the device locale's medium date style; an activity with no timestamp gets an empty
        // date.
        val date = activity.timestamp?.let {
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(it.toDate())
        } ?: ""
        // The row's own resources are passed, so describe can read strings in the view's
        // configuration.
        holder.bind(date, describe(activity, holder.itemView.resources), position == selectedPosition)
    }

    override fun getItemCount(): Int = items.size
}
