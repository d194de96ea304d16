package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** What can be done with the selected day of the workout (see app.animation2.OptionDialogClickListener). */
enum class WorkoutEditorDayMenuOption(val nameResId: Int) {
    DUPLICATE_DAY(R.string.workout_editor_duplicate_day),
    DELETE_DAY(R.string.workout_editor_delete_day)
}
