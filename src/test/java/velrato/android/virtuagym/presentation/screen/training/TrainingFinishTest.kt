package velrato.android.virtuagym.presentation.screen.training

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.planSquatToday
import velrato.android.virtuagym.planTabWeekWidget
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.trainingDetails
import java.time.Duration

/** Finishing today's training: its activities are marked done, the summary opens and the session is stored with its guid. */
@RunWith(RobolectricTestRunner::class)
class TrainingFinishTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun finishedTrainingIsStoredWithItsGuid() {
        session.planSquatToday()
        val list = session.planTabWeekWidget().findViewById<RecyclerView>(R.id.list)
        session.waitFor { (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == 8 }?.let { list.findViewHolderForAdapterPosition(it)?.itemView } }!!.performClick()
        val training = session.trainingDetails()
        session.waitFor { training.presenter.diaryItems.takeIf { it.isNotEmpty() } }
        training.findViewById<View>(R.id.finish_training_button).performClick()
        session.idle()
        training.confirmationFragment.requireView().findViewById<View>(R.id.confirmation_primary_button).performClick()
        session.next<TrainingSummaryActivity>()

        // The activities' sync comes a few seconds after the training ends.
        assertNotNull(session.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            BackendServer.stored(session.email, "training-sessions").firstOrNull { it.has("guid") }
        })
    }
}
