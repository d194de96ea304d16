/*
 * Turns the chosen day's activities into rows, either single activities or linked groups, and
 * makes every row start a drag on long press. createDelegateAdapters pairs each view type with a
 * delegate that builds and binds its holder. Both delegates hand new holders to
 * startDragOnLongPress, so the injected dragListener is told which holder to drag. submitItems
 * replaces the whole list and redraws every row.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.recyclerview.moveable.OnStartDragAndDropListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/**
 * The activities of the selected workout day: single rows and linked groups. A long press on a
 * row starts dragging it.
 */
class WorkoutEditorActivityAdapter(
    private val activityViewHolderBuilder: ActivityListItemViewHolderBuilder<ActivityListItem>,
    private val linkedItemClickedListener: LinkedActivitiesItemViewHolder.OnItemClickedListener,
    private val dragListener: OnStartDragAndDropListener
) : MultiViewTypeAdapter() {

    /**
     * Builds the view type to delegate table. The casts in each delegate hold only if items of
     * that VIEW_TYPE, and only those, reach it.
     */
    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        val delegates = SparseArray<ViewTypeDelegateAdapter>()
        delegates.put(ActivityListItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            // The holder type comes from the injected builder. The long-press hook is set once
            // here, when the holder is created, not on each bind.
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                activityViewHolderBuilder.build(parent).also { holder -> startDragOnLongPress(holder) }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(item as ActivityListItem)
            }
        })
        // Linked groups get their own holder, which takes linkedItemClickedListener for clicks
        // inside the group.
        delegates.put(LinkedActivitiesListItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                LinkedActivitiesItemViewHolder(LinkedActivitiesItemViewHolder.inflate(parent), linkedItemClickedListener)
                    .also { holder -> startDragOnLongPress(holder) }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as LinkedActivitiesItemViewHolder).bind(item as LinkedActivitiesListItem)
            }
        })
        return delegates
    }

    private fun startDragOnLongPress(holder: RecyclerView.ViewHolder) {
        // The listener captures the holder itself, not a position, so a recycled holder still
        // reports the row it shows at the time of the press.
        holder.itemView.setOnLongClickListener {
            dragListener.startDragViewHolder(holder)
            // Returning true consumes the long press, so no plain click follows it once the drag
            // has started.
            true
        }
    }

    /**
     * Replaces all items and redraws every row. Both an empty list and a single moved row cost a
     * full redraw.
     */
    fun submitItems(items: List<ListItem>) {
        setItems(items)
        notifyDataSetChanged()
    }
}
