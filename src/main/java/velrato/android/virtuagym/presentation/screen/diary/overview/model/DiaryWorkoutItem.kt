package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A day of a scheduled workout (plan instance). [workoutExerciseNumber] of [workoutExerciseCount]
 * tells which of the workout's training days this is; both are 0 when unknown.
 */
data class DiaryWorkoutItem(
    var hasMenuActions: Boolean,
    override val timestamp: Timestamp,
    val amountOfActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val planInstanceLocalId: Long,
    val workoutName: String?,
    val planDayIndex: Int,
    val workoutThumb: String?,
    val workoutDuration: Int,
    val workoutExerciseNumber: Int,
    val workoutExerciseCount: Int,
    val planDayName: String?,
    val workoutDescription: String?,
    val trainingSessionGuid: String?,
    val trainingSessionCompleted: Boolean,
    override var isFullGrid: Boolean,
    override var isNewAdded: Boolean,
    val planInstanceRemoteId: Long = 0L,
    val activityPlayerScreenshot: String? = null
) : DiaryDayItem, DoableDiaryItem, Serializable {

    override fun getViewType(): Int = 6

    /** Done when every activity of the day is done or its training session is completed. */
    override val isDone: Boolean
        get() = amountOfDoneActivities >= amountOfActivities || trainingSessionCompleted

    /** The digits of the session guid after the first ten; 0 without a session. */
    override val trainingSessionId: Long
        get() = trainingSessionGuid?.filter { it.isDigit() }?.drop(10)?.toLongOrNull() ?: 0L
}
