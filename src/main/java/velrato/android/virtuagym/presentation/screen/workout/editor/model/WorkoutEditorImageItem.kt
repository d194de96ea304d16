package velrato.android.virtuagym.presentation.screen.workout.editor.model

/** One cover image the workout can have; [isSelected] marks the one it has. */
data class WorkoutEditorImageItem(val imageUrl: String, var isSelected: Boolean)
