package velrato.android.common.presentation.progress.selector.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A metric row: its name, a check box that adds or removes it and, for a chosen metric, a handle
 * to drag it to another place among the chosen ones.
 */
class BodyMetricsItemDelegateAdapter(private val listener: BodyMetricsAdapter.Listener) : ViewTypeDelegateAdapter {

    /** Set by the screen once the list has its touch helper; without it rows cannot be dragged. */
    var touchHelper: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_body_metrics_item, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as BodyMetricsListItem
        holder.name.text = item.bodyMetric.name
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = item.isSelected
        holder.checkBox.setOnCheckedChangeListener { _, checked -> listener.onItemToggled(item, checked) }
        holder.itemView.setOnClickListener { holder.checkBox.toggle() }
        holder.dragHandle.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        holder.dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                touchHelper?.startDrag(holder)
            }
            false
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.body_metric_name)
        val checkBox: CheckBox = view.findViewById(R.id.body_metric_selected)
        val dragHandle: View = view.findViewById(R.id.body_metric_drag_handle)
    }
}
