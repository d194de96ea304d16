/*
 * Builds the flat, sorted list of diary rows for one day. mapToDiaryDayItems looks up that day's
 * event items and activity groups by the same millisecond key, and turns each group into video
 * workout, workout, single activity, external activity or step rows. It then sorts everything,
 * header rows first and DiaryItemSortKey after. A last pass over the DiaryDayItem rows sets
 * isFullGrid in place, so the returned list carries layout state as well as content. Video workout
 * rows come from the field-injected interactor, which must be set before mapping.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject
import kotlin.math.roundToInt

open class DiaryItemMapper @Inject constructor() {

    /**
     * Field injection: reading this before the injector has run throws
     * UninitializedPropertyAccessException, but only when a group has video workouts.
     */
    @Inject
    lateinit var diaryVideoWorkoutItemInteractor: DiaryVideoWorkoutItemInteractor

    /**
     * timestamp must be exactly the key used in both maps, because a near-miss value finds nothing
     * and gives only the optional header. doneWorkoutExcercisesMap is keyed by workout id and
     * holds millisecond timestamps.
     */
    suspend fun mapToDiaryDayItems(
        timestamp: Long,
        eventItemsKeyedByDayTimestamp: Map<Long, List<DiaryEventItem>>,
        groupedActivitiesMap: Map<Long, List<DiaryDayActivityGroup>>,
        doneWorkoutExcercisesMap: Map<Long, Set<Long>>,
        todayHabit: Habit?,
        withDayEntry: Boolean = true,
        hasMenuActions: Boolean = false
    ): List<ListItem> {
        val items = mutableListOf<ListItem>()

        if (withDayEntry) {
            items.add(
                DiaryHeaderItem(
                    timestamp = Timestamp.fromMillis(timestamp)
                )
            )
        }

        // A missing key gives null, which the checks below turn into no rows rather than an error.
        val dayEventItems = eventItemsKeyedByDayTimestamp[timestamp]
        val dayActivities = groupedActivitiesMap[timestamp]

        if (dayEventItems != null) {
            items.addAll(dayEventItems)
        }

        if (dayActivities != null) {
            for (diaryDayActivityGroup in dayActivities) {
                // This check stands apart from the workout/else split below, so one group can add
                // video workout rows and also a workout or single-activity row.
                if (diaryDayActivityGroup.hasVideoWorkouts()) {
                    val diaryVideoWorkoutItems = diaryVideoWorkoutItemInteractor.getDiaryVideoWorkoutItems(
                        diaryDayActivityGroup,
                        hasMenuActions
                    )
                    items.addAll(diaryVideoWorkoutItems)
                }

                if (diaryDayActivityGroup.isWorkout()) {
                    // Inside the lambda, timestamp is each stored done-exercise time and shadows
                    // the day parameter. The first one on the group's calendar day is picked.
                    val myDoneWorkoutExercises = doneWorkoutExcercisesMap[diaryDayActivityGroup.workoutId]
                    val indexedWorkoutGuid = myDoneWorkoutExercises?.firstOrNull { timestamp ->
                        val thisTimestamp = Timestamp.fromMillis(timestamp)
                        thisTimestamp.isSameDay(diaryDayActivityGroup.timestamp)
                    }

                    // The number is the 1-based position in the set's iteration order. For
                    // example, with three stored times where the second is on the group's day,
                    // number is 2 and count is 3. If no entry or no same-day time exists, both are
                    // 0.
                    val workoutExerciseNumber = if (myDoneWorkoutExercises != null && indexedWorkoutGuid != null) myDoneWorkoutExercises.indexOf(indexedWorkoutGuid) + 1 else 0
                    val workoutExerciseCount = if (myDoneWorkoutExercises != null && indexedWorkoutGuid != null) myDoneWorkoutExercises.size else 0
                    // An index outside the list gives null through elementAtOrNull instead of
                    // throwing.
                    val workoutEndReason = if (diaryDayActivityGroup.workoutEndReasons.isNotEmpty()) diaryDayActivityGroup.workoutEndReasons.elementAtOrNull(diaryDayActivityGroup.workoutEndReasonIndex) else null

                    items.add(
                        DiaryWorkoutItem(
                            hasMenuActions,
                            diaryDayActivityGroup.timestamp,
                            diaryDayActivityGroup.amountOfWorkoutActivities,
                            diaryDayActivityGroup.amountOfDoneActivities,
                            diaryDayActivityGroup.amountOfExternalActivities,
                            diaryDayActivityGroup.workoutId,
                            diaryDayActivityGroup.workoutName,
                            diaryDayActivityGroup.workoutEndReasonIndex,
                            diaryDayActivityGroup.workoutThumb,
                            diaryDayActivityGroup.workoutDuration,
                            workoutExerciseNumber,
                            workoutExerciseCount,
                            workoutEndReason,
                            diaryDayActivityGroup.workoutDescription,
                            diaryDayActivityGroup.trainingSessionGuid,
                            diaryDayActivityGroup.trainingSessionCompleted,
                            true,
                            false,
                        )
                    )
                } else {
                    // A non-workout group can add a single-activities row, an external row and
                    // step rows, all together.
                    if (diaryDayActivityGroup.hasSingleActivities()) {
                        // The trailing literals set hasUpdatedData false, isFullGrid true and
                        // isNewAdded false. isFullGrid is overwritten by the grid pass at the end.
                        items.add(
                            DiarySingleActivitiesItem(
                                hasMenuActions,
                                diaryDayActivityGroup.timestamp,
                                diaryDayActivityGroup.amountOfActivities,
                                diaryDayActivityGroup.amountOfDoneActivities,
                                diaryDayActivityGroup.amountOfExternalActivities,
                                diaryDayActivityGroup.thumbs,
                                diaryDayActivityGroup.activityName,
                                diaryDayActivityGroup.trainingSessionGuid,
                                diaryDayActivityGroup.trainingSessionCompleted,
                                false,
                                true,
                                false
                            )
                        )
                    }
                    // The origin string is turned into an ExternalOrigin through
                    // ExternalOrigin.fromString.
                    if (diaryDayActivityGroup.amountOfExternalActivities > 0) { // we're also getting external data
                        items.add(DiaryExternalActivitiesItem(
                                diaryDayActivityGroup.timestamp,
                                diaryDayActivityGroup.amountOfExternalActivities,
                                diaryDayActivityGroup.externalThumbs,
                                diaryDayActivityGroup.externalActivityName,
                                ExternalOrigin.fromString(diaryDayActivityGroup.externalOrigin)
                        ))
                    }

                    if (diaryDayActivityGroup.hasSteps()) {
                        // The goal comes from the passed habit, whatever day is being mapped, and
                        // is rounded to the nearest whole number, e.g. 7499.6 becomes 7500. With
                        // no habit or no goal it is 0. All step rows below share it.
                        val goal = if (todayHabit != null && todayHabit.hasGoal) todayHabit.goal.roundToInt() else 0
                        // map some other data:
                        val stepsItems = mutableListOf<DiaryStepsItem>()

                        // Each source with a valid count gets its own row, so one group can give
                        // up to five. The stable sort keeps this order among rows with equal sort
                        // keys.
                        if (diaryDayActivityGroup.isValidStepCount(diaryDayActivityGroup.zallaFenWatchSteps)) {
                            stepsItems.add(DiaryStepsItem(
                                timestamp = diaryDayActivityGroup.timestamp,
                                steps = diaryDayActivityGroup.zallaFenWatchSteps,
                                origin = ExternalOrigin.NEO_HEALTH_WATCH,
                                goal = goal,
                            ))
                        }

                        if (diaryDayActivityGroup.isValidStepCount(diaryDayActivityGroup.zallaFenGoSteps)) {
                            stepsItems.add(DiaryStepsItem(
                                timestamp = diaryDayActivityGroup.timestamp,
                                steps = diaryDayActivityGroup.zallaFenGoSteps,
                                origin = ExternalOrigin.NEO_HEALTH_GO,
                                goal = goal,
                            ))
                        }

                        if (diaryDayActivityGroup.isValidStepCount(diaryDayActivityGroup.zallaFenOneSteps)) {
                            stepsItems.add(DiaryStepsItem(
                                timestamp = diaryDayActivityGroup.timestamp,
                                steps = diaryDayActivityGroup.zallaFenOneSteps,
                                origin = ExternalOrigin.NEO_HEALTH_ONE,
                                goal = goal,
                            ))
                        }

                        if (diaryDayActivityGroup.isValidStepCount(diaryDayActivityGroup.googleFitSteps)) {
                            stepsItems.add(DiaryStepsItem(
                                timestamp = diaryDayActivityGroup.timestamp,
                                steps = diaryDayActivityGroup.googleFitSteps,
                                origin = ExternalOrigin.GOOGLE_FIT,
                                goal = goal,
                            ))
                        }

                        if (diaryDayActivityGroup.isValidStepCount(diaryDayActivityGroup.appleHealthKitSteps)) {
                            stepsItems.add(DiaryStepsItem(
                                timestamp = diaryDayActivityGroup.timestamp,
                                steps = diaryDayActivityGroup.appleHealthKitSteps,
                                origin = ExternalOrigin.APPLE_HEALTH_KIT,
                                goal = goal,
                            ))
                        }

                        items.addAll(stepsItems)
                    }
                }
            }
        }

        // Header items first, then by the item sort key
        items.sortWith(
            compareBy<ListItem>(
                { item -> if (item is DiaryHeaderItem) 0 else 1 },
                DiaryItemSortKey
            )
        )

        // only day items get a grid state
        val dayItems = items.filterIsInstance<DiaryDayItem>()
        // Tracks only the previous DiaryDayItem, so rows of other types between day items do not
        // reset it.
        var previousIsWeekDivider = false

        for (dayItem in dayItems) {
            // store the previously it was week divider or not (for edge case scenario if the next item IS also a week divider)
            val nextPreviousIsWeekDivider = previousIsWeekDivider

            // A row with view type 3 keeps its own isFullGrid and only sets the flag for the next
            // day item. For example, [3, B, C] with withDayEntry gives B false and C true. Without
            // the day entry, every other row is false.
            if (dayItem.viewType == 3) {
                previousIsWeekDivider = true
            } else {
                previousIsWeekDivider = false
                if (withDayEntry) {
                    if (!nextPreviousIsWeekDivider) {
                        dayItem.isFullGrid = true
                    } else {
                        dayItem.isFullGrid = false
                    }
                } else {
                    dayItem.isFullGrid = false
                }
            }
        }

        // The same mutable list is returned, with isFullGrid already changed on its items.
        return items
    }

}
