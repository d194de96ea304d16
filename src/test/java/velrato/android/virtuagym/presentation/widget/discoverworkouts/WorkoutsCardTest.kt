/*
 * Seeds the club's legs workout, opens the explore tab and finds the workout list inside its
 * workouts card. It clicks the list's first row once bound, then waits for the workout detail's
 * action button to show text.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clubLegsWorkout
import velrato.android.virtuagym.exploreTab
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Discover workouts card: the explore tab offers the club's workout, and a tap opens its detail. */
@RunWith(RobolectricTestRunner::class)
class WorkoutsCardTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun clubWorkoutOpensItsDetail() {
        session.clubLegsWorkout()
        // The list is looked up inside workouts_card, so only that card's list is used even if
        // another view shares the workouts_list id.
        val list = session.exploreTab().findViewById<View>(R.id.workouts_card).findViewById<RecyclerView>(R.id.workouts_list)
        val row = session.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }
        assertNotNull("the card offers no workout", row)
        row!!.performClick()
        val detail = session.next<WorkoutDetailActivity>()
        // Empty action text means the detail has not loaded yet, and takeIf keeps the wait going
        // until the text is filled.
        assertNotNull(session.waitFor { detail.findViewById<TextView>(R.id.action_button).text.takeIf { it.isNotEmpty() } })
    }
}
