package velrato.android.virtuagym.presentation.screen.training

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.todaysSquatTraining
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.widget.confirmationbottomsheet.BottomSheetConfirmationFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.time.Duration

/** Finishing today's training: its activities are marked done, the summary opens with its confetti and the session is stored with its guid. */
@RunWith(RobolectricTestRunner::class)
class TrainingFinishTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** Once the training's activities show, taps finish: the confirmation sheet opens. */
    private fun tapFinish(training: TrainingDetailsActivity) {
        session.waitFor { training.presenter.diaryItems.takeIf { it.isNotEmpty() } }
        training.findViewById<View>(R.id.finish_training_button).performClick()
        session.idle()
    }

    @Test
    fun finishedTrainingIsStoredWithItsGuid() {
        val training = session.todaysSquatTraining()
        tapFinish(training)
        training.confirmationFragment.requireView().findViewById<View>(R.id.confirmation_primary_button).performClick()
        val summary = session.next<TrainingSummaryActivity>()

        // The activities' sync comes a few seconds after the training ends.
        assertNotNull(session.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            BackendServer.stored(session.email, "training-sessions").firstOrNull { it.has("guid") }
        })
        // The confetti, a second after the count-up, brings the summary lines.
        assertTrue(summary.findViewById<View>(R.id.summary_items).isShown)
    }

    @Test
    fun confirmationSheetDoesNotStayEmptyAfterRotation() {
        val training = session.todaysSquatTraining()
        tapFinish(training)
        val rotated = session.rotate<TrainingDetailsActivity>()

        // The sheet rebuilt from saved state has no texts nor listener: it must not stay up.
        assertEquals(emptyList<Any>(), rotated.supportFragmentManager.fragments.filterIsInstance<BottomSheetConfirmationFragment>())

        tapFinish(rotated)
        val sheet = rotated.confirmationFragment.requireView()
        assertTrue(sheet.findViewById<TextView>(R.id.confirmation_title).text.isNotEmpty())
        sheet.findViewById<View>(R.id.confirmation_primary_button).performClick()
        session.next<TrainingSummaryActivity>()
    }
}
