package velrato.android.virtuagym.presentation.widget.weekschedule

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.planSquatToday
import velrato.android.virtuagym.planTabWeekWidget
import velrato.android.virtuagym.trainingDetails
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Week schedule widget: the plan tab lists today's planned activities, and a tap opens that day's training. */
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
}
