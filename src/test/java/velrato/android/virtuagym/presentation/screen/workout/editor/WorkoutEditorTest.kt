/*
 * Seeds the member's own squat definition and a two-day Legs workout with one squat on day 1 under
 * guid legs-squat. It then walks from the home screen to the workout overview, the Legs detail and
 * its editor. In the editor the squat's checkbox is ticked and the overflow menu's second item
 * moves it. The test then waits for day 1's list to empty and checks that the presenter's selector
 * has stopped selecting. Finally it reads the squat's stored day from the actinst table and
 * switches to day 2 to find the squat listed there.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** Workout editor: a selected activity moved to another day through the day menu leaves the day's list for that day. */
@RunWith(RobolectricTestRunner::class)
class WorkoutEditorTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun movedActivityLeavesTheDayForTheOtherDay() {
        // The member's own two-day workout "Legs", with a squat on day 1.
        val definition = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
            """{"name":"Squat","type":2,"default_sets":2,"reps_per_set":[10,10],"enabled":true}""").asJsonObject, false)
        // The plan points at the definition through the value the first addItem returned. plan_day
        // 0 is what the editor shows as day 1.
        BackendServer.addItem(session.email, "plan", JsonParser.parseString(
            """{"name":"Legs","days":2,"difficulty":1,"activities":[{"definition_id":$definition,"plan_day":0,"sets":2,"speed_unit":"KPH",
            "distance_unit":"KM","guid":"legs-squat","strength_sets":[{"reps":10,"weight":20},{"reps":10,"weight":20}]}]}""").asJsonObject, false)
        // The club plans feature is offered before the home screen is opened.
        BackendServer.offerFeatures("enable_club_plans")
        val home = session.home<HomeActivity>()
        home.findViewById<View>(R.id.fab_button).performClick()
        clickText(home.window.decorView, home.getString(NavigationItem.WORKOUTS.titleId))
        val overview = session.next<WorkoutOverviewActivity>()
        val workouts = overview.findViewById<RecyclerView>(R.id.list)
        // Waits for the Legs row to be bound before clickText looks for it in the list.
        assertNotNull("the workout is not listed", session.waitFor { viewWithText(workouts, "Legs") })
        clickText(workouts, "Legs")
        val detail = session.next<WorkoutDetailActivity>()
        // Text on the action button is taken as the sign the detail has loaded before the edit
        // menu is used.
        session.waitFor { detail.findViewById<TextView>(R.id.action_button).text.takeIf { it.isNotEmpty() } }
        shadowOf(detail).clickMenuItem(R.id.menu_edit)
        val editor = session.next<WorkoutEditorActivity>()

        // Day 1's squat is selected, and the day menu moves it to day 2.
        val rows = editor.findViewById<RecyclerView>(R.id.workout_editor_list_activities)
        // Only adapter position 0 is checked; findViewHolderForAdapterPosition yields null while
        // that row is not laid out, and takeIf holds the wait until the row shows Squat.
        val squat = session.waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { viewWithText(it, "Squat") != null } }
        assertNotNull("day 1 shows no squat", squat)
        squat!!.findViewById<View>(R.id.checkbox).performClick()
        editor.findViewById<View>(R.id.overflow_menu).performClick()
        // Position 1 in the latest dialog's list is the entry this test uses to move the selection
        // to day 2.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1)

        // Day 1's list is refreshed: empty, and nothing is left selected.
        assertNotNull("day 1 still lists the squat", session.waitFor {
            // The empty view must be shown and the adapter must hold zero items, so an empty view
            // drawn over stale rows does not pass.
            editor.findViewById<View>(R.id.no_content).takeIf { it.isShown && rows.adapter!!.itemCount == 0 } })
        // A selection left on after the move makes this fail.
        assertEquals(false, editor.presenter.selector.isSelecting())
        // The stored squat is on day 2, and day 2 shows it.
        val day = Virtuagym.database!!.readableDatabase.rawQuery("SELECT day FROM actinst WHERE guid = ?", arrayOf("legs-squat"))
            .use { if (it.moveToFirst()) it.getInt(0) else null }
        // Days are stored from zero: 1 is day 2, just as plan_day 0 in the seed is day 1. If no
        // row matches the guid, day is null and the check fails.
        assertEquals(1, day)
        val days = editor.findViewById<RecyclerView>(R.id.workout_editor_list_days)
        // Clicking the item at position 1 in the day list switches the activity list to day 2; !!
        // fails the test if that day row is not laid out.
        days.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The same activity list is reused, so after the day switch its first position should hold
        // the squat.
        assertNotNull("day 2 shows no squat", session.waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.let { viewWithText(it, "Squat") } })
    }
}
