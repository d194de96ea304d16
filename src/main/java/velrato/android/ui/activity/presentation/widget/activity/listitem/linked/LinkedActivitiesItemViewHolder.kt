/*
 * Rebuilds the row's lines on every bind, so a recycled holder never keeps lines or click
 * listeners from an earlier item. Each line's listener captures the item and the index it was
 * created with, so a tap reports the group that was shown when the row was bound.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Row of linked activities: one line per activity; tapping a line reports its position. */
open class LinkedActivitiesItemViewHolder(view: View, val onItemClickedListener: OnItemClickedListener?) :
        RecyclerView.ViewHolder(view) {

    interface OnItemClickedListener {
        fun onLinkedActivityClicked(item: LinkedActivitiesListItem, position: Int)
    }

    open fun bind(item: LinkedActivitiesListItem) {
        val container = itemView.findViewById<LinearLayout>(R.id.linked_activities_container)
        // Removing the old lines first keeps the line count equal to the group's size; without it,
        // lines would pile up on each rebind.
        container.removeAllViews()
        item.activities.forEachIndexed { position, activity ->
            val line = LayoutInflater.from(itemView.context)
                .inflate(R.layout.view_linked_activity_line, container, false) as TextView
            line.text = activity.title
            line.setOnClickListener { onItemClickedListener?.onLinkedActivityClicked(item, position) }
            container.addView(line)
        }
    }

    companion object {
        fun inflate(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_linked_activities, parent, false)
    }
}
