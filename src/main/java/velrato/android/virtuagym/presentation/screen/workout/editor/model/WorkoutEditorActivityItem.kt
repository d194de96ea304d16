package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** One activity of the selected workout day, as a row of the editor's list. */
class WorkoutEditorActivityItem(val activityInfo: ActivityInfo) : ActivityListItem(activityInfo.definition) {

    val activityLocalId: Long
        get() = activityInfo.activity!!.localId!!

    override val title: String
        get() = activityInfo.name
}
