/*
 * Gives the workout plan detail list one delegate per row kind: the plan header, a title row per
 * workout day, single activities and linked activities. The delegates are stored in a SparseArray
 * keyed by the view type each ListItem reports, so each row is created and bound by the delegate
 * under its own key. Activity rows are built by the injected builder, and linked rows share the
 * click listener passed in.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The rows of a workout plan: its header, a title per workout day, and the day's activities. */
class WorkoutDetailAdapter(
    private val activityViewHolderBuilder: ActivityListItemViewHolderBuilder<ActivityListItem>,
    private val linkedItemClickedListener: LinkedActivitiesItemViewHolder.OnItemClickedListener
) : MultiViewTypeAdapter() {

    /** The title row of workout day [dayIndex] (zero-based). */
    class DayItem(val dayIndex: Int) : ListItem {
        /**
         * Day rows report VIEW_TYPE_DAY, so the delegate stored under that key in
         * createDelegateAdapters creates and binds them.
         */
        override fun getViewType(): Int = VIEW_TYPE_DAY
    }

    /**
     * The keys must all differ, because a SparseArray put with a key already present replaces the
     * earlier delegate. So VIEW_TYPE_DAY (11) must differ from the header's 10 and from the
     * VIEW_TYPE of ActivityListItem and of LinkedActivitiesListItem.
     */
    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        val delegates = SparseArray<ViewTypeDelegateAdapter>()
        delegates.put(WorkoutDetailHeaderItemDelegateAdapter.VIEW_TYPE, WorkoutDetailHeaderItemDelegateAdapter())
        delegates.put(VIEW_TYPE_DAY, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_workout_detail_day, parent, false)
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                val title = holder.itemView.findViewById<TextView>(R.id.workout_day_title)
                // The title is one-based: dayIndex 0 is shown as day 1 through workout_day_x. The
                // cast throws ClassCastException if any item other than a DayItem reports
                // VIEW_TYPE_DAY.
                title.text = holder.itemView.context.getString(R.string.workout_day_x, (item as DayItem).dayIndex + 1)
            }
        })
        delegates.put(ActivityListItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                activityViewHolderBuilder.build(parent)

            // The holder cast relies on activityViewHolderBuilder.build returning an
            // IActivityListItemViewHolder.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(item as ActivityListItem)
            }
        })
        delegates.put(LinkedActivitiesListItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            // Every linked row's holder gets the same linkedItemClickedListener that was given to
            // the adapter.
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                LinkedActivitiesItemViewHolder(LinkedActivitiesItemViewHolder.inflate(parent), linkedItemClickedListener)

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as LinkedActivitiesItemViewHolder).bind(item as LinkedActivitiesListItem)
            }
        })
        return delegates
    }

    companion object {
        const val VIEW_TYPE_DAY = 11
    }
}
