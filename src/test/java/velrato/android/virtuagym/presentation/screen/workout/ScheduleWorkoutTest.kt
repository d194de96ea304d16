/*
 * Opens a club workout's detail with two squats and reaches the schedule screen through its
 * floating button. It toggles weekdays in the day row and then plans the workout. The result
 * intent's DiaryModifiedActivitiesData gives the plan instance's local id and first date. The app
 * database's actinst rows for that id are then read back to check which weekdays got exercises.
 */
package velrato.android.virtuagym.presentation.screen.workout

import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.clubWorkoutDetail
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Calendar

/** Schedule a workout: the detail's plan button opens the schedule, which plans the workout on the picked weekday. */
@RunWith(RobolectricTestRunner::class)
class ScheduleWorkoutTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun planWorkoutSchedulesItOnThePickedDays() {
        val detail = session.clubWorkoutDetail(squats = 2)
        detail.findViewById<View>(R.id.fab_button).performClick()
        val schedule = session.next<ScheduleWorkoutActivity>()
        // The one-day workout starts on today's weekday; tomorrow's and the next are picked instead (the row is Monday first).
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Calendar numbers the days Sunday 1 to Saturday 7, so % 7 + 1 moves one day forward and
        // wraps: Saturday 7 becomes 7 % 7 + 1 = 1, Sunday.
        val tomorrow = today % 7 + 1
        val dayAfter = tomorrow % 7 + 1
        val days = schedule.findViewById<ViewGroup>(R.id.workout_days_widget)
        // With Monday first in the row, (day + 5) % 7 turns a Calendar day into a child index:
        // Monday 2 gives 0 and Sunday 1 gives 6. The third click, on today's child, unpicks the
        // preselected day.
        days.getChildAt((tomorrow + 5) % 7).performClick()
        days.getChildAt((dayAfter + 5) % 7).performClick()
        days.getChildAt((today + 5) % 7).performClick()
        schedule.findViewById<View>(R.id.plan_workout_button).performClick()
        // takeIf turns a false isFinishing into null so waitFor keeps waiting; comparing with true
        // also fails if the wait ends with null.
        assertTrue(session.waitFor { schedule.isFinishing.takeIf { it } } == true)
        val planned = shadowOf(schedule).resultIntent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData
        assertTrue(planned.planInstanceLocalId > 0)
        // The first planned date falls on tomorrow's weekday, the earlier of the two picked days.
        assertEquals(tomorrow, planned.timestamp.toCalendar().get(Calendar.DAY_OF_WEEK))
        // Both picked days get the workout day's exercises.
        val weekdays = Virtuagym.database!!.readableDatabase.rawQuery("SELECT timestamp FROM actinst WHERE plan_instance_id = ?",
            arrayOf(planned.planInstanceLocalId.toString())).use { c ->
            generateSequence { if (c.moveToNext()) Timestamp.fromMillis(c.getLong(0)).toCalendar().get(Calendar.DAY_OF_WEEK) else null }.toList()
        }
        // The weekdays are compared as a set, so the number of exercises on each day does not
        // matter; today must have none.
        assertEquals(setOf(tomorrow, dayAfter), weekdays.toSet())
    }
}
