package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Locale

/**
 * The bars of the history graph, oldest activity first. The filter picks the value each bar
 * shows; bar heights are relative to the largest value. While updating (after a filter change)
 * the bars animate to their new heights.
 */
abstract class ActivityHistoryGraphAdapter : RecyclerView.Adapter<ActivityHistoryGraphItemViewHolder>() {

    /** -1 when no bar is selected. */
    var selectedPosition: Int = -1

    private val items = mutableListOf<ActivityHistoryGraphItem>()
    private var filter: Int = 0
    private var isUpdating: Boolean = false
    private var isSelectionActive: Boolean = true

    fun setItems(items: List<ActivityHistoryGraphItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setFilter(filter: Int) {
        this.filter = filter
    }

    fun setUpdating(updating: Boolean) {
        isUpdating = updating
    }

    /** Ends the update after a filter change: later binds show the bars without animating. */
    fun setSelectionActive(active: Boolean) {
        isSelectionActive = active
        isUpdating = false
    }

    /** The value of [activity] that [filter] picks. */
    abstract fun valueOf(activity: Activity, filter: Int): Float

    /** The label of a bar with [value] under [filter]. */
    abstract fun formatValue(value: Float, filter: Int): String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityHistoryGraphItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_activity_history_graph_item, parent, false)
        return ActivityHistoryGraphItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActivityHistoryGraphItemViewHolder, position: Int) {
        val max = items.maxOfOrNull { valueOf(it.activity, filter) } ?: 0f
        val value = valueOf(items[position].activity, filter)
        val fraction = if (max > 0f) value / max else 0f
        val date = items[position].activity.timestamp?.let {
            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(it.toDate())
        } ?: ""
        holder.bind(fraction, formatValue(value, filter), date, position == selectedPosition, isUpdating)
    }

    override fun getItemCount(): Int = items.size
}
