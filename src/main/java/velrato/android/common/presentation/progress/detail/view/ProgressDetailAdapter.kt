/*
 * Gives the MultiViewTypeAdapter two delegates, keyed by the items' VIEW_TYPE: one binds the graph
 * item and the other binds each measurement row. Both delegates share the value formatter, so rows
 * and the latest value are shown in the user's units, and both report taps to the Listener. The
 * accent color tints only the graph.
 */
package velrato.android.common.presentation.progress.detail.view

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.view.graph.ProgressTrackerLineGraph
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItem
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The graph on top, then one row per measurement, newest first. */
class ProgressDetailAdapter(
    private val valueFormatter: BodyMetricValueUnitFormatter,
    private val accentColor: Int,
    private val listener: Listener
) : MultiViewTypeAdapter() {

    interface Listener {
        fun onLogValueClicked()
        fun onEntryClicked(bodyMetric: BodyMetric)
        /**
         * Called only for rows whose item is editable.
         */
        fun onEntryLongClicked(bodyMetric: BodyMetric)
    }

    /**
     * Maps each item VIEW_TYPE to its delegate. The graph and entry types must differ, or the
     * second put replaces the first in the SparseArray.
     */
    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ProgressDetailGraphItem.VIEW_TYPE, GraphDelegate())
        put(ProgressDetailListItem.VIEW_TYPE, EntryDelegate())
    }

    private inner class GraphDelegate : ViewTypeDelegateAdapter {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflate(parent, R.layout.view_holder_progress_detail_graph)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            // Throws ClassCastException if an item of another class carries the graph view type.
            item as ProgressDetailGraphItem
            val view = holder.itemView
            // Line, fill and points all take the single accent color before the data is set.
            view.findViewById<ProgressTrackerLineGraph>(R.id.chart).apply {
                setLineColor(accentColor)
                setFillColor(accentColor)
                setPointColor(accentColor)
                setData(item.graphDayEntries, item.timeFrame)
            }
            view.findViewById<TextView>(R.id.time_frame_description).text = item.timeFrame.description
            // The text stays empty when there is no latest measurement yet.
            view.findViewById<TextView>(R.id.latest_value).text =
                item.latestBodyMetric?.let { valueFormatter.format(it, item.bodyMetricDefinition) }.orEmpty()
            val logButton = view.findViewById<TextView>(R.id.log_value_button)
            // Visibility is set in both branches, so a recycled holder never keeps the previous
            // item's button state.
            if (item.isLoggingAllowed) {
                logButton.setVisible()
                logButton.setOnClickListener { listener.onLogValueClicked() }
            } else {
                logButton.setGone()
            }
        }
    }

    private inner class EntryDelegate : ViewTypeDelegateAdapter {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflate(parent, R.layout.view_holder_progress_detail_entry)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            item as ProgressDetailListItem
            val view = holder.itemView
            view.findViewById<TextView>(R.id.entry_date).text =
                DateFormatter().format(DateFormatter.DateFormat._1_JAN_70, item.bodyMetric.timestamp)
            view.findViewById<TextView>(R.id.entry_value).text = valueFormatter.format(item.bodyMetric, item.bodyMetricDefinition)
            // Every row is clickable whether it is editable or not; only the long press checks
            // isEditable.
            view.setOnClickListener { listener.onEntryClicked(item.bodyMetric) }
            view.setOnLongClickListener {
                if (item.isEditable) {
                    listener.onEntryLongClicked(item.bodyMetric)
                }
                // Returning isEditable consumes the long press only when it was passed to the
                // listener.
                item.isEditable
            }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the view itself, while parent still
     * supplies the layout params.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
}
