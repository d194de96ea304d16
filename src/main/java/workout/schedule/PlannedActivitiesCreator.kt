/*
 * Turns a plan instance's span into planned activities. It walks day by day from fromDate through
 * toDate inclusive and gives each selected weekday the next workout day in round-robin order. For
 * each such date it builds a Single that loads the plan's template activity ids for that workout
 * day together with the user's existing activities on that date, then merges them. All per-day
 * Singles run on the io scheduler and are zipped and flattened into one list. Only the size of the
 * incoming list is used, as the number of workout days to cycle through.
 */
package workout.schedule

import android.text.format.DateUtils
import app.data.mapping.ActivityQueryFilters
import app.data.mapping.CursorQueries
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import mappers.SingleMappers
import strings.SqlStringBuilder
import java.util.Calendar
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers

class PlannedActivitiesCreator(
    val scheduleWorkout: ScheduleWorkout, val elraLor: ElraLor, val fromDate: Timestamp,
    val toDate: Timestamp, val planInstance: PlanInstance, val selectedWeekDays: ArrayList<Int>, val userWeight: UserWeight
) : Func1<List<*>, Single<*>> {

    override fun call(workoutWeekdays: List<*>): Single<*> {
        // With zero workout days or no selected weekdays the loop never runs, and an empty list is
        // emitted.
        val weekDayCount = workoutWeekdays.size
        val plannedActivityCreator = ArrayList<Single<*>>()
        var currentWorkoutDayIndex = 0
        var day = fromDate

        // Walk through every day of the span and plan the next workout day on each selected weekday
        while (!day.isAfter(toDate) && weekDayCount != 0 && selectedWeekDays.size > 0) {
            // Calendar.DAY_OF_WEEK gives 1 to 7, the same numbering PlannedWeekdaysLoader uses for
            // the selected days.
            val weekday = day.toCalendar(day).get(Calendar.DAY_OF_WEEK)

            if (selectedWeekDays.contains(weekday)) {
                val dayOfWeekString = DateUtils.getDayOfWeekString(weekday, DateUtils.LENGTH_MEDIUM)
                Logger.d(SqlStringBuilder.create("scheduleWorkout: ").append(fromDate.formatDate()).append(", workoutday=")
                    .append(currentWorkoutDayIndex).append(", weekday=").append(dayOfWeekString).toString())

                // Fails when the activity factory has not been injected yet
                scheduleWorkout.activityFactory
                // A null local id on either object throws here, before any query is built.
                val elraLorLocalId: Long = elraLor.localId!!
                val planInstanceLocalId: Long = planInstance.localId!!
                // The constructor receives the current index and day as values, so advancing them
                // later in the loop does not change this day's query or creation.
                val createActivitiesForDay = CreatePlannedActivitiesForDay(elraLorLocalId,
                    currentWorkoutDayIndex, planInstanceLocalId, day, userWeight)

                // Template activities of this workout day
                val builder = SqlQueryBuilder()
                builder.select("_id")
                builder.from("actinst")
                builder.where(ActivityTable.PLAN_INSTANCE_ID)
                builder.isNull()
                builder.and(ActivityTable.PLAN_DEFINITION_ID)
                builder.equalTo(createActivitiesForDay.elraLorLocalId)
                ActivityQueryFilters.andEquals(builder, ActivityTable.DAY, createActivitiesForDay.workoutDayIndex)
                builder.and(ActivityTable.DELETED)
                builder.equalTo(0)
                val templateActivityIds = CursorQueries.query(builder.build())
                    .map(createActivitiesForDay.MapCursorToLocalIds())

                // ZipCreatePlannedActivitiesForDay pairs the template ids with the user's
                // activities already on that date, and MergeActivitiesIntoList then expands the
                // pair.
                plannedActivityCreator.add(
                    Single.zip(
                        templateActivityIds,
                        createActivitiesForDay.activityRepository.getActivitiesForDay(
                            createActivitiesForDay.userWeight.userId, createActivitiesForDay.day
                        ),
                        createActivitiesForDay.ZipCreatePlannedActivitiesForDay()
                    )
                        .flatMap(createActivitiesForDay.MergeActivitiesIntoList())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                )

                // Example: with three workout days and Mon, Wed and Fri selected, the index runs
                // Mon 0, Wed 1, Fri 2, then the next Mon 0. Unselected days do not advance it.
                currentWorkoutDayIndex = (currentWorkoutDayIndex + 1) % weekDayCount
            }

            // Go to next day
            val calendar = day.toCalendar(day)
            // Calendar.add rolls over month and year ends, so a span that crosses into a new year
            // still steps one day at a time.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            day = Timestamp.fromMillis(calendar.timeInMillis)
        }

        // zipAll gathers every day's list and flattenLists joins them into a single list.
        return if (plannedActivityCreator.isNotEmpty()) RxJavaExtensionsUtils.zipAll(plannedActivityCreator).map(SingleMappers.flattenLists) else Single.just(ArrayList<Any>())
    }
}
