package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** One activity of a workout plan's day, as a row of the workout detail list. */
class WorkoutDetailActivityItem(val activityInfo: ActivityInfo) : ActivityListItem(activityInfo.definition) {

    val activity: Activity?
        get() = activityInfo.activity
}
