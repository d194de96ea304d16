package velrato.android.virtuagym.presentation.screen.activity.player

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.todaysSquatTraining
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Activity player: the play button of today's training plays its activity's page and marks it done. */
@RunWith(RobolectricTestRunner::class)
class ActivityPlayerTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun playerShowsThePageAndMarksItDone() {
        val training = session.todaysSquatTraining()
        session.waitFor { training.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount?.takeIf { it > 0 } }
        training.findViewById<View>(R.id.play_fab).performClick()
        val player = session.next<ActivityPlayerActivity>()
        val title = session.waitFor { player.pageFragment?.view?.findViewById<TextView>(R.id.page_name)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("Squat", title)
        player.findViewById<View>(R.id.player_done_button).performClick()
        assertEquals(true, session.waitFor { player.presenter.selectedActivityEditableData.activity.done.takeIf { it } })
    }
}
