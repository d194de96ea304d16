/*
 * Drives the app through a shared AppSession against BackendServer. Each test first seeds the
 * backend with features, a definition or a plan. It then clicks its way through the screens and
 * waits until the plan tab's week schedule widget shows the expected rows. Rows are found by
 * adapter view type or by their text. When a screen started for a result finishes, returnTo hands
 * that result to its caller.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.clubLegsWorkout
import velrato.android.virtuagym.clubWorkoutDetail
import velrato.android.virtuagym.exploreTab
import velrato.android.virtuagym.openPlanTab
import velrato.android.virtuagym.planSquatToday
import velrato.android.virtuagym.planTabWeekWidget
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.trainingDetails
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Calendar

/** Week schedule widget: the plan tab lists today's planned activities and workouts, and a tap opens that day's training. */
@RunWith(RobolectricTestRunner::class)
class WeekScheduleWidgetTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started session, which
     * close() ends after the test.
     */
    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun plannedActivityOpensItsTraining() {
        session.planSquatToday()
        val widget = session.planTabWeekWidget()
        val list = widget.findViewById<RecyclerView>(R.id.list)
        // The lambda gives the view of the first position whose view type is 8. It stays null
        // until that position has a bound view holder, so the wait ends only once the row is laid
        // out.
        val row = session.waitFor { (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == 8 }?.let { list.findViewHolderForAdapterPosition(it)?.itemView } }
        assertNotNull("the widget lists nothing", row)
        row!!.performClick()
        session.trainingDetails()
    }

    @Test
    fun workoutAddedToTodayIsListed() {
        BackendServer.offerFeatures("enable_activity_calendar")
        val detail = session.clubWorkoutDetail()
        detail.findViewById<View>(R.id.action_button).performClick()
        // takeIf turns false into null, so the wait ends only once the detail screen is finishing
        // after the action click.
        session.waitFor { detail.isFinishing.takeIf { it } }
        val list = session.openPlanTab(session.back<HomeActivity>()).findViewById<RecyclerView>(R.id.list)
        // This is the same view type search as in the first test, but for type 6. Only the
        // position is needed, so no bound view is required.
        assertNotNull("the widget lists no workout", session.waitFor { (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == 6 } })
    }

    /** [screen] has finished: its result reaches [caller], as on a device. */
    private fun returnTo(caller: Activity, screen: Activity) =
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    @Test
    fun workoutPlannedForTomorrowIsListed() {
        BackendServer.offerFeatures("enable_activity_calendar")
        // With ofClub true, the definition gets the club_id of the member's first club and user_id
        // 0. The returned id is used as definition_id in the plan below.
        val curl = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
            """{"name":"Curl","type":2,"default_sets":1,"reps_per_set":[10],"enabled":true}""").asJsonObject, true)
        // The plan has one day with the curl on plan_day 0. Because the session's account already
        // exists, addItem stores the plan right away.
        BackendServer.addItem(session.email, "plan", JsonParser.parseString("""{"name":"Arms","days":1,"difficulty":1,"activities":[{"definition_id":$curl,
            "plan_day":0,"sets":1,"speed_unit":"KPH","distance_unit":"KM","guid":"arms-curl","strength_sets":[{"reps":10,"weight":10}]}]}""").asJsonObject, true)
        session.clubLegsWorkout()
        // From the explore tab, Legs is added to today and Arms planned for tomorrow; each time home gets the result.
        val home = session.exploreTab()
        val workouts = home.findViewById<View>(R.id.workouts_card).findViewById<RecyclerView>(R.id.workouts_list)
        session.waitFor { viewWithText(workouts, "Legs") }
        clickText(workouts, "Legs")
        val added = session.next<WorkoutDetailActivity>()
        session.waitFor { added.findViewById<TextView>(R.id.action_button).text.takeIf { it.isNotEmpty() } }
        added.findViewById<View>(R.id.action_button).performClick()
        session.waitFor { added.isFinishing.takeIf { it } }
        returnTo(home, added)
        session.back<HomeActivity>()
        // After coming back from the detail screen, the test selects the explore tab again by
        // looking up the index of the navigation item whose fragment is HomeExploreFragment. idle
        // then lets that switch settle before the Arms card is clicked.
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem = home.navigationPresenter.bottomNavigationItems.indexOfFirst { it.fragment is HomeExploreFragment }
        session.idle()
        clickText(workouts, "Arms")
        val detail = session.next<WorkoutDetailActivity>()
        session.waitFor { detail.findViewById<TextView>(R.id.action_button).text.takeIf { it.isNotEmpty() } }
        detail.findViewById<View>(R.id.fab_button).performClick()
        val schedule = session.next<ScheduleWorkoutActivity>()
        // Tomorrow's weekday in place of today's (the row is Monday first).
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val days = schedule.findViewById<ViewGroup>(R.id.workout_days_widget)
        // DAY_OF_WEEK counts from Sunday = 1 to Saturday = 7, so (today + 6) % 7 is tomorrow's
        // Monday-first index. On Wednesday (4) this gives 3, Thursday. On Saturday (7) it gives 6,
        // Sunday.
        days.getChildAt((today + 6) % 7).performClick()
        // (today + 5) % 7 is today's index, for example 2 on Wednesday. It is clicked after
        // tomorrow's cell.
        days.getChildAt((today + 5) % 7).performClick()
        schedule.findViewById<View>(R.id.plan_workout_button).performClick()
        session.waitFor { schedule.isFinishing.takeIf { it } }
        // Results are handed back from the innermost screen out: first schedule to detail, then
        // detail to home.
        returnTo(detail, schedule)
        returnTo(home, detail)
        session.back<HomeActivity>()
        // Home is back on the plan tab, whose widget lists both workouts.
        val list = home.findViewById<View>(R.id.week_schedule_widget).findViewById<RecyclerView>(R.id.list)
        // The wait ends only when both names have a view in the widget's list. Until then, takeIf
        // turns false into null.
        assertNotNull("the widget does not list Legs today and Arms tomorrow", session.waitFor { listOf("Legs", "Arms").all { viewWithText(list, it) != null }.takeIf { it } })
    }
}
