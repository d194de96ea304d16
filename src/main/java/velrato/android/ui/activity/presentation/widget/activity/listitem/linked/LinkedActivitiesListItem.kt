package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/**
 * Activities linked into one group (done one after the other without rest), shown as one row.
 * The row is selected as a whole.
 */
open class LinkedActivitiesListItem(open val activities: List<ActivityListItem>) : ListItem {

    var isSelected: Boolean = false

    override fun getId(): Long = activities.firstOrNull()?.id ?: super.getId()

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2
    }
}
