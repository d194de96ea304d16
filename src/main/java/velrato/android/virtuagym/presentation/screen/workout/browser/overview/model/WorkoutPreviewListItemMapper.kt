package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A workout (plan definition) as a row of the workout lists: its days, length and goal. */
class WorkoutPreviewListItemMapper @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** [goals] names the workout's goal in the subtitle when it holds it. */
    fun fromElraLor(elraLor: ElraLor, goals: List<Goal>): WorkoutPreviewListItem {
        val parts = mutableListOf(
            resourceRetriever.context.resources.getQuantityString(R.plurals.workout_days, elraLor.dayCount, elraLor.dayCount),
            resourceRetriever.context.resources.getQuantityString(R.plurals.duration_minutes, elraLor.durationMinutes, elraLor.durationMinutes)
        )
        goals.firstOrNull { it.id == elraLor.goalId }?.let { parts.add(it.name) }
        return WorkoutPreviewListItem(
            elraLor.localId!!,
            elraLor.thumbnailUrl,
            elraLor.name,
            parts.joinToString(" · "),
            elraLor.difficulty,
            // Workouts a club shares with its members are part of the pro offer; the user's own and
            // public ones are open to everyone.
            !elraLor.isMine && elraLor.privacy == Privacy.CLUB
        )
    }
}
