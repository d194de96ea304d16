/*
 * Maps each view type to a delegate. Activity rows come from the builder, which carries its own
 * listeners; linked groups get the shared listeners bundle; the buttons row has its own delegate.
 * refresh and setActionMode change the items already in the list in place and then notify the
 * rows.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder

/**
 * The rows of a diary day: single activities, groups of linked activities and the buttons row.
 */
class TrainingDetailsAdapter(
    private val activityViewHolderBuilder: TrainingDetailsActivityItemViewHolderBuilder,
    private val linkedActivitiesListeners: ActivityDiaryDayLinkedActivitiesListeners<*>,
    private val buttonClickedListener: TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener
) : MultiViewTypeAdapter() {

    /**
     * Keyed by each item type's VIEW_TYPE; an item whose view type has no entry here has no
     * delegate to create or bind it.
     */
    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        val delegates = SparseArray<ViewTypeDelegateAdapter>()
        // The builder's holder is cast back to TrainingDetailsActivityItemViewHolder, so build
        // must return that type.
        delegates.put(ActivityListItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                activityViewHolderBuilder.build(parent)

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as TrainingDetailsActivityItemViewHolder).bind(item as ActivityListItem)
            }
        })
        delegates.put(LinkedActivitiesListItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                TrainingDetailsLinkedActivitiesItemViewHolder(LinkedActivitiesItemViewHolder.inflate(parent), linkedActivitiesListeners)

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as TrainingDetailsLinkedActivitiesItemViewHolder).bind(item as LinkedActivitiesListItem)
            }
        })
        delegates.put(TrainingDetailsButtonDelegateAdapter.VIEW_TYPE, TrainingDetailsButtonDelegateAdapter(buttonClickedListener))
        return delegates
    }

    /** Rebinds every row, keeping the list and its scroll position. */
    fun refresh() {
        // Rebinds in place; with no rows the range is empty and nothing happens.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Puts every row in [actionMode]. The rows from [firstVisiblePosition] to [lastVisiblePosition]
     * are rebound first, so they animate the change; the rows around them follow.
     */
    fun setActionMode(actionMode: ActivityDiaryDayItem.ActionMode, firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // A group and each of its child activities get the mode, so the child rows match the
        // group.
        for (item in items) {
            when (item) {
                is ActivityDiaryDayItem -> item.actionMode = actionMode
                is LinkedActivitiesDiaryDayListItem -> {
                    item.actionMode = actionMode
                    item.activities.forEach { it.actionMode = actionMode }
                }
            }
        }
        // NO_POSITION means no visible range is known, so every row is rebound at once.
        if (firstVisiblePosition == RecyclerView.NO_POSITION || lastVisiblePosition == RecyclerView.NO_POSITION) {
            notifyDataSetChanged()
        } else {
            // With 20 rows and rows 5 to 9 visible, the calls cover 5 to 9, then 0 to 4, then 10
            // to 19. When the first visible row is 0, or the last visible row is the final one,
            // the matching call has a count of 0.
            notifyItemRangeChanged(firstVisiblePosition, lastVisiblePosition - firstVisiblePosition + 1)
            notifyItemRangeChanged(0, firstVisiblePosition)
            notifyItemRangeChanged(lastVisiblePosition + 1, itemCount - lastVisiblePosition - 1)
        }
    }
}
