package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.domain.model.goal.Goal

/**
 * A collection of workouts on the browser's first page, shown as a card: the user's own workouts
 * or those for some goals. Tapping it applies it as the filter.
 */
class WorkoutCollectionViewModel(
    val title: String,
    val createdByMe: Boolean,
    val goals: List<Goal>
)
