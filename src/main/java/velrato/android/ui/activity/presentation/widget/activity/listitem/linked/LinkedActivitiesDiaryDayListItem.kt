package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/** Linked activities of a diary day, shown as one row of the training details list. */
class LinkedActivitiesDiaryDayListItem(override val activities: List<ActivityDiaryDayItem>) :
        LinkedActivitiesListItem(activities) {

    var actionMode: ActivityDiaryDayItem.ActionMode = ActivityDiaryDayItem.ActionMode.DEFAULT

    /** The group counts as done once every activity in it is done. */
    val isComplete: Boolean
        get() = activities.isNotEmpty() && activities.all { it.isComplete }
}
