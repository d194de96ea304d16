package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

/**
 * What the workout editor opens with: the local id of the workout (plan definition) to edit, the
 * day it is for (start of day, milliseconds) and, for a new workout, its difficulty and goal.
 */
data class WorkoutEditorConstructionParameters(
    val localId: Long,
    val startDayMillis: Long,
    val difficulty: Difficulty?,
    val goal: Goal?
) : Serializable
