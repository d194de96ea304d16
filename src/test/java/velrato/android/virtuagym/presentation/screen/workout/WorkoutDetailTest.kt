/*
 * Takes a club workout's detail screen, taps its action button, and waits for the screen to finish
 * with a DiaryModifiedActivitiesData result naming a new plan instance. The session is then
 * backgrounded. The backend's stored records are polled first for a plan instance, then for an
 * activity whose plan_instance_id equals that instance's id.
 */
package velrato.android.virtuagym.presentation.screen.workout

import android.view.View
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clubWorkoutDetail
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Workout detail: "Add to today" plans the club's workout for today, returns it for the diary, and the app sends it up when backgrounded. */
@RunWith(RobolectricTestRunner::class)
class WorkoutDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun addToTodayPlansTheWorkout() {
        val detail = session.clubWorkoutDetail()
        detail.findViewById<View>(R.id.action_button).performClick()
        // A false isFinishing becomes null so the wait goes on; == true fails the test if the wait
        // ends with null.
        assertTrue(session.waitFor { detail.isFinishing.takeIf { it } } == true)
        val planned = shadowOf(detail).resultIntent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData
        assertTrue(planned.planInstanceLocalId > 0)
        // Backgrounding comes only after the result is read, and the backend is checked for
        // uploads from here on.
        session.background()
        val instance = session.waitFor { BackendServer.stored(session.email, "plan/instance").firstOrNull() }
        assertNotNull("no plan instance sent", instance)
        assertNotNull("no planned activity sent", session.waitFor {
            // Gson's get returns null for a missing member, so activities without plan_instance_id
            // are skipped rather than matched.
            BackendServer.stored(session.email, "activity").firstOrNull { it["plan_instance_id"]?.asLong == instance!!["id"].asLong } })
    }
}
