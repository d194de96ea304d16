/*
 * Prepares the inputs for PlannedActivitiesCreator once a plan instance exists. It orders the
 * selected weekdays starting from the default locale's first day of the week. It then queries the
 * distinct workout days of the plan definition's non-deleted activities that have no plan
 * instance, and flat-maps that list into the creator.
 */
package workout.schedule

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import app.data.mapping.ActivityQueryFilters
import app.data.mapping.CursorQueries
import app.data.mapping.DatabaseResultMapper
import app.data.mapping.QueryConditions
import java.util.Calendar
import rx.Single
import rx.functions.Func1

class PlannedWeekdaysLoader(val scheduleWorkout: ScheduleWorkout, val elraLor: ElraLor,
                                   val fromDate: Timestamp, val toDate: Timestamp, val selectedDays: MutableSet<Int>, val userWeight: UserWeight
) : Func1<PlanInstance, Single<*>> {

     override fun call(planInstance: PlanInstance): Single<*> {
         val workoutDayOfWeekInSpanLocalIds = ArrayList<Int>(7)
                  val cal = Calendar.getInstance()
                  val firstDayOfWeek = cal.firstDayOfWeek
                  for (iDayOfWeek in 0..6) {
                      // This rotates 1 to 7 to start at firstDayOfWeek. With Monday (2) first,
                      // indices 0 to 6 give 2, 3, 4, 5, 6, 7, 1.
                      val workoutDayInSpanLocalId = (iDayOfWeek + firstDayOfWeek - 1) % 7 + 1
                      // Only selected days are kept, so an empty selection leaves the list empty
                      // and the creator plans nothing.
                      if (selectedDays.contains(workoutDayInSpanLocalId)) {
                          workoutDayOfWeekInSpanLocalIds.add(workoutDayInSpanLocalId)
                      }
                  }

                  // Fails when the repository has not been injected yet
                  scheduleWorkout.elraLorRepository

                  // Load local IDs of all workout days that will be used
                  val elraLorId: Long = elraLor.localId!!
         val builder = SqlQueryBuilder()
         val dayColumn = ActivityTable.DAY
         builder.select("DISTINCT $dayColumn")

         // The distinct days of the template activities are selected ordered by day, and the number of rows gives the
         // workout day count used by PlannedActivitiesCreator.
         builder.from("actinst")
         // This uses the same plan definition, null plan instance and not-deleted filter that the
         // creator applies per workout day.
         QueryConditions.whereEquals(builder, ActivityTable.PLAN_DEFINITION_ID, elraLorId)

         builder.and(ActivityTable.PLAN_INSTANCE_ID)
         builder.isNull()

         ActivityQueryFilters.andEquals(builder, ActivityTable.DELETED, 0)

         builder.orderBy(dayColumn)
         val callCursor = CursorQueries.query(builder.build())
         // The cast makes the result fit the creator's List input, and a mapper result that is not
         // a List throws here.
         val transform = callCursor.map(DatabaseResultMapper.activityIds).map { it as List<*> }

         // Create activities for every training weekday
         val map = transform.flatMap<Any?>(PlannedActivitiesCreator(scheduleWorkout,
             elraLor, fromDate, toDate, planInstance, workoutDayOfWeekInSpanLocalIds, userWeight))
         return map
     }
}
