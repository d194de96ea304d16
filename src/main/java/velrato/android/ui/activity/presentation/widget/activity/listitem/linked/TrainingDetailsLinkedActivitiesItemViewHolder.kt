package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import app.click.CheckToggleClickListener
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayLinkedActivitiesListeners
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Row of linked activities in the training details list. In SELECT mode a tap on the row toggles
 * its check box; a long press starts SELECT mode; a tap on the thumbnail marks the whole group done
 * or not done.
 */
class TrainingDetailsLinkedActivitiesItemViewHolder(
    view: View,
    val listeners: ActivityDiaryDayLinkedActivitiesListeners<*>
) : CanSelectLinkedActivitiesItemViewHolder(view, listeners.onItemClickedListener, listeners.onCheckBoxChangedListener) {

    /** Set only by bind; a click before the first bind throws. */
    lateinit var item: LinkedActivitiesDiaryDayListItem

    init {
        itemView.setOnClickListener(CheckToggleClickListener(this, 0))
        itemView.findViewById<View>(R.id.linked_activities_container).setOnClickListener(CheckToggleClickListener(this, 1))
    }

    override fun isSelectable(item: LinkedActivitiesListItem): Boolean =
        super.isSelectable(item) && (item as LinkedActivitiesDiaryDayListItem).actionMode == ActivityDiaryDayItem.ActionMode.SELECT

    override fun bind(item: LinkedActivitiesListItem) {
        this.item = item as LinkedActivitiesDiaryDayListItem
        super.bind(item)

        itemView.setOnLongClickListener {
            if (this.item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
                listeners.onLongClickedListener.onLinkedActivitiesLongClicked(this.item)
                true
            } else {
                false
            }
        }
        itemView.findViewById<View>(R.id.linked_activities_thumbnail).setOnClickListener {
            listeners.onThumbnailClickedListener.onLinkedActivitiesThumbnailClicked(this.item, !this.item.isComplete)
        }
    }
}
