package velrato.android.virtuagym.presentation.screen.activity.player

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.todaysSquatTraining
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.time.Duration

/**
 * Activity player: the play button of today's training plays its activity's page, marks it done or plays it to the end.
 * The player's clock is an Rx interval on the main looper; RxJava's [rx.Scheduler] reads the time with System.currentTimeMillis,
 * so it is instrumented here to read the looper's clock, as on a device, and each second idled is one tick whatever the machine's speed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["rx.Scheduler"])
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
        // A plain activity with its name has nothing to warn of.
        assertEquals(View.GONE, player.pageFragment!!.requireView().findViewById<View>(R.id.page_warning).visibility)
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

    @Test
    fun eachItemShowsItsOwnDetailsAndState() {
        // After the squat, today's diary holds a plank of two 20 s sets and a five-minute run.
        val now = System.currentTimeMillis() / 1000
        for ((name, type, rest) in listOf(Triple("Plank", 2, """"order":1,"set_type":1,"strength_sets":[{"reps":20,"weight":0,"set_type":1},{"reps":20,"weight":0,"set_type":1}]"""),
                Triple("Run", 1, """"order":2,"duration":300"""))) {
            val definition = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString("""{"name":"$name","type":$type,"enabled":true}""").asJsonObject, false)
            BackendServer.addItem(session.email, "activity", JsonParser.parseString("""{"definition_id":$definition,"timestamp":$now,"timestamp_edit":$now,
                "done":false,"speed_unit":"KPH","distance_unit":"KM","guid":"$name-today",$rest}""").asJsonObject, false)
        }
        val player = play()
        val shown = { name: String -> session.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            listOf(R.id.activity_title, R.id.player_details, R.id.state_title).map { player.findViewById<TextView>(it).text.toString() }.takeIf { it[0] == name } } }
        assertEquals(listOf("Plank", "Set 1 of 2 · 20 s", "Go"), shown("Plank"))
        assertEquals(listOf("Run", "5 minutes", "Go"), shown("Run"))
    }
}
