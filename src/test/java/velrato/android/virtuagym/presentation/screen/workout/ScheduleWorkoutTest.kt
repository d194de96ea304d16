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
import velrato.android.virtuagym.AppSession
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
    fun planWorkoutSchedulesItOnThePickedDay() {
        val detail = session.clubWorkoutDetail()
        detail.findViewById<View>(R.id.fab_button).performClick()
        val schedule = session.next<ScheduleWorkoutActivity>()
        // The one-day workout starts on today's weekday; tomorrow's is picked instead (the row is Monday first).
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val tomorrow = today % 7 + 1
        val days = schedule.findViewById<ViewGroup>(R.id.workout_days_widget)
        days.getChildAt((tomorrow + 5) % 7).performClick()
        days.getChildAt((today + 5) % 7).performClick()
        schedule.findViewById<View>(R.id.plan_workout_button).performClick()
        assertTrue(session.waitFor { schedule.isFinishing.takeIf { it } } == true)
        val planned = shadowOf(schedule).resultIntent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData
        assertTrue(planned.planInstanceLocalId > 0)
        assertEquals(tomorrow, planned.timestamp.toCalendar().get(Calendar.DAY_OF_WEEK))
    }
}
