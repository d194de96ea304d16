/*
 * Opens today's squat training in advanced mode, taps a set in the first diary item and edits
 * repetitions and weight in the editor's first row before saving. The editor's result code and
 * intent are handed back to the training through the shadow's receiveResult. The test then polls
 * the training presenter's diary until the first set reads 12 repetitions, and checks its weight.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.todaysSquatTraining
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Strength set editor: a set tapped in today's training is edited in its row and saved with the activity. */
@RunWith(RobolectricTestRunner::class)
class StrengthSetEditorTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun editedSetIsSaved() {
        val training = session.todaysSquatTraining(advanced = true)
        val list = training.findViewById<RecyclerView>(R.id.list)
        // The first item's set container must hold more than one child before the tap goes to the
        // first view of child 1.
        val sets = session.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(R.id.strength_data_collection)?.takeIf { it.childCount > 1 } }!!
        (sets.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        val editor = session.next<ActivityEditorActivity>()
        // The editor's first strength row holds repetitions at child 1 and weight at child 2.
        val row = editor.findViewById<ViewGroup>(R.id.editor_strength).getChildAt(0) as ViewGroup
        val reps = row.getChildAt(1) as EditText
        val weight = row.getChildAt(2) as EditText
        // Each field takes focus before its text is set, as when a member types into one field
        // after another.
        reps.requestFocus()
        reps.setText("12")
        weight.requestFocus()
        weight.setText("25")
        editor.findViewById<View>(R.id.editor_save_button).performClick()
        // The training gets back the same request intent, result code and result intent that the
        // editor set when save was tapped.
        shadowOf(training).receiveResult(editor.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        // The wait ends only when the first set reads 12 repetitions, so the weight read after it
        // comes from the same saved set.
        val saved = session.waitFor { training.presenter.diaryItems.firstOrNull()?.editableData?.sets?.first()?.takeIf { it.repetitions == 12 } }!!
        assertEquals(25f, saved.weight.amount)
    }
}
