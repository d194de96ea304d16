package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

/**
 * The activities of one day that belong together: those of one scheduled workout (plan instance,
 * [workoutId] > 0), or the day's activities outside any workout ([workoutId] 0). Own activities,
 * imported (external) activities, steps and video workouts are counted apart.
 */
data class DiaryDayActivityGroup(
    val timestamp: Timestamp,
    val workoutId: Long,
    val workoutName: String?,
    val workoutThumb: String?,
    val workoutDuration: Int,
    val workoutDescription: String?,
    /** Names of the workout's days; none are stored locally, so this list may be empty. */
    val workoutEndReasons: List<String>,
    /** The zero-based plan day the activities belong to. */
    val workoutEndReasonIndex: Int,
    val amountOfWorkoutActivities: Int,
    val amountOfActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val thumbs: List<String>,
    val activityName: String?,
    val externalThumbs: List<String>,
    val externalActivityName: String?,
    val externalOrigin: String?,
    val trainingSessionGuid: String?,
    val trainingSessionCompleted: Boolean,
    val zallaFenWatchSteps: Int,
    val zallaFenGoSteps: Int,
    val zallaFenOneSteps: Int,
    val googleFitSteps: Int,
    val appleHealthKitSteps: Int,
    val videoWorkouts: List<VideoWorkoutEntry>
) {

    /** An activity that records a followed video: [videoId] is the video, [dataType] its kind. */
    data class VideoWorkoutEntry(val activityLocalId: Long, val videoId: Long, val dataType: String, val isDone: Boolean)

    fun isWorkout(): Boolean = workoutId > 0L

    fun hasSingleActivities(): Boolean = amountOfActivities > 0

    fun hasVideoWorkouts(): Boolean = videoWorkouts.isNotEmpty()

    fun hasSteps(): Boolean = listOf(zallaFenWatchSteps, zallaFenGoSteps, zallaFenOneSteps, googleFitSteps, appleHealthKitSteps).any { isValidStepCount(it) }

    fun isValidStepCount(steps: Int): Boolean = steps > 0
}
