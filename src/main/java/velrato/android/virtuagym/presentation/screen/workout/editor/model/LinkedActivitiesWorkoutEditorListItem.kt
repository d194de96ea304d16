package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/** Activities of the selected day linked into one row (a superset); they are selected together. */
class LinkedActivitiesWorkoutEditorListItem(val activityItems: List<WorkoutEditorActivityItem>) :
    LinkedActivitiesListItem(activityItems)
