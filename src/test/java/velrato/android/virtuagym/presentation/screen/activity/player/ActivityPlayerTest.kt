package velrato.android.virtuagym.presentation.screen.activity.player

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.todaysSquatTraining
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.time.Duration

/** Activity player: the play button of today's training plays its activity's page, marks it done or plays it to the end. */
@RunWith(RobolectricTestRunner::class)
class ActivityPlayerTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    private fun play(): ActivityPlayerActivity {
        val training = session.todaysSquatTraining()
        session.waitFor { training.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount?.takeIf { it > 0 } }
        training.findViewById<View>(R.id.play_fab).performClick()
        return session.next()
    }

    @Test
    fun playerShowsThePageAndMarksItDone() {
        val player = play()
        val title = session.waitFor { player.pageFragment?.view?.findViewById<TextView>(R.id.page_name)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("Squat", title)
        player.findViewById<View>(R.id.player_done_button).performClick()
        assertEquals(true, session.waitFor { player.presenter.selectedActivityEditableData.activity.done.takeIf { it } })
    }

    @Test
    fun playedTrainingEndsInItsSession() {
        val player = play()
        // Two sets of ten repetitions on the player's clock; the end of the playlist closes it with the training's session.
        session.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); player.isFinishing.takeIf { it } }
        val flowConfig = shadowOf(player).resultIntent.getSerializableExtra(ActivityPlayerActivity.EXTRA_FLOW_CONFIG) as ActivityPlayerActivity.ActivityPlayerFlowConfig
        assertTrue(flowConfig.isWorkoutFinished && !flowConfig.sessionGuid.isNullOrEmpty())
    }
}
