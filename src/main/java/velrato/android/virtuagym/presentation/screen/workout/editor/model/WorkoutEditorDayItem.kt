package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.adapter.ListItem

/** One day of the workout in the editor's row of days; [dayIndex] counts from 0. */
class WorkoutEditorDayItem(val dayIndex: Int, val activityCount: Int, var isSelected: Boolean) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = dayIndex.toLong()

    companion object {
        const val VIEW_TYPE = 1
    }
}
