/*
 * Bundles the five listeners that the adapter hands, as one shared object, to every
 * linked-activities row it creates. The type parameter lets the caller keep its concrete check box
 * listener type.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/** The listeners every linked-activities row of the training details list shares. */
class ActivityDiaryDayLinkedActivitiesListeners<T : CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener>(
    val onItemClickedListener: LinkedActivitiesItemViewHolder.OnItemClickedListener,
    val onCheckBoxChangedListener: T,
    val onThumbnailClickedListener: OnThumbnailClickedListener,
    val onLongClickedListener: OnLongClickedListener,
    val onDragListener: ActivityActionModeViewHolder.OnDragListener
) {

    /**
     * Called when a group's thumbnail is tapped.
     */
    interface OnThumbnailClickedListener {
        /** [isChecked] is the done state the group should get. */
        fun onLinkedActivitiesThumbnailClicked(item: LinkedActivitiesListItem, isChecked: Boolean)
    }

    /**
     * Receives the whole group, not one of its activities.
     */
    interface OnLongClickedListener {
        fun onLinkedActivitiesLongClicked(item: LinkedActivitiesListItem)
    }
}
