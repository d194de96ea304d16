/*
 * Runs the app as a member. The habits feature is offered, a steps habit starting two weeks ago is
 * stored, and the member logs in to home. The test waits for the local habit table to fill,
 * switches to the Me tab, taps the habits week card, and checks that tapping previous in the
 * history screen changes the selected-day label. Each wait polls through AppSession.waitFor,
 * because the data arrives on background threads.
 */
package velrato.android.features.habits

import android.database.DatabaseUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.features.habits.presentation.screen.history.view.RalbeRexActivity
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Habits: the Me tab's week card of a member with a steps habit opens the habit history, which moves week by week. */
@RunWith(RobolectricTestRunner::class)
class HabitHistoryTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun weekCardOpensTheHistory() {
        BackendServer.offerFeatures("enable_habits")
        BackendServer.addMember(session.email, session.password)
        // 14 × 86_400_000 = 1_209_600_000 ms, so the habit starts two weeks before now, ahead of
        // the current week.
        val start = System.currentTimeMillis() - 14 * 86_400_000L
        BackendServer.addGuidItem(session.email, "habits", JsonParser.parseString("""{"guid": "steps-1", "habit_type": "steps",
            "enabled": true, "daily_goal": 8000, "preferred_days": "1,2,3,4,5,6,7", "timestamp_start": $start, "timestamp_edit": $start}""").asJsonObject)
        val home = session.home<HomeActivity>()
        // queryNumEntries returns the row count. takeIf turns 0 into null, which keeps waitFor
        // polling until at least one habit row is stored.
        session.waitFor { DatabaseUtils.queryNumEntries(Virtuagym.database!!.readableDatabase, "habit").takeIf { it > 0 } }
        // The position of HomeMeFragment in the fragment manager's list is used both as the bottom
        // navigation item and to read that fragment's view.
        val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
        val week = home.supportFragmentManager.fragments[me].requireView().findViewById<View>(R.id.habits_week_overview)
        // The card is clicked only after the week list has rows, that is, after the habit data has
        // been rendered.
        session.waitFor { week.findViewById<LinearLayout>(R.id.habits_week_overview_list).takeIf { it.childCount > 0 } }
        week.findViewById<View>(R.id.card).performClick()
        // next waits for the intent the click sent, opens RalbeRexActivity from it, and pauses and
        // stops home.
        val history = session.next<RalbeRexActivity>()
        val list = history.findViewById<LinearLayout>(R.id.habit_history_list)
        session.waitFor { list.takeIf { it.childCount > 0 } }
        val day = history.findViewById<TextView>(R.id.habit_history_selected_day).text.toString()
        // The label is read before the click. The assertion requires only that it changes, not
        // that it shows any particular day.
        history.findViewById<View>(R.id.habit_history_previous).performClick()

        assertNotEquals(day, history.findViewById<TextView>(R.id.habit_history_selected_day).text.toString())
    }
}
