package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.adapter.ListItem

/** The button at the end of the row of days that adds a day to the workout. */
class WorkoutEditorAddDayItem : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2
    }
}
