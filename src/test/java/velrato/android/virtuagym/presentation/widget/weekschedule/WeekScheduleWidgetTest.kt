package velrato.android.virtuagym.presentation.widget.weekschedule

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clubWorkoutDetail
import velrato.android.virtuagym.openPlanTab
import velrato.android.virtuagym.planSquatToday
import velrato.android.virtuagym.planTabWeekWidget
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.trainingDetails
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Week schedule widget: the plan tab lists today's planned activities and workouts, and a tap opens that day's training. */
@RunWith(RobolectricTestRunner::class)
class WeekScheduleWidgetTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun plannedActivityOpensItsTraining() {
        session.planSquatToday()
        val widget = session.planTabWeekWidget()
        val list = widget.findViewById<RecyclerView>(R.id.list)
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
        session.waitFor { detail.isFinishing.takeIf { it } }
        val list = session.openPlanTab(session.back<HomeActivity>()).findViewById<RecyclerView>(R.id.list)
        assertNotNull("the widget lists no workout", session.waitFor { (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == 6 } })
    }
}
