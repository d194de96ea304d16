package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp

/**
 * The steps of a day as one source counted them; [goal] is the steps habit's goal, 0 without one.
 */
data class DiaryStepsItem(
    override val timestamp: Timestamp,
    val steps: Int,
    val origin: ExternalOrigin,
    val goal: Int,
    override var isFullGrid: Boolean = false,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem {

    override fun getViewType(): Int = 10

    /** Done once the goal is reached; without a goal the steps count as done. */
    override val isDone: Boolean
        get() = steps >= goal

    override val trainingSessionId: Long
        get() = 0L
}
