/*
 * Offers the club plans feature on the backend and reaches the workout overview from the home
 * screen's floating button by clicking the Workouts navigation title. It opens history from the
 * overview's menu and waits for the history screen's empty-state view to be shown. No trainings
 * are seeded, so the empty view is the expected result.
 */
package velrato.android.virtuagym.presentation.screen.workout

import android.view.View
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Workout history: the workout overview's history item opens the trainings done before. */
@RunWith(RobolectricTestRunner::class)
class WorkoutHistoryTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun overviewOpensTheHistory() {
        // The feature is offered before the home screen is opened.
        BackendServer.offerFeatures("enable_club_plans")
        val home = session.home<HomeActivity>()
        home.findViewById<View>(R.id.fab_button).performClick()
        // The Workouts entry is found by its title text anywhere in the window, and the title is
        // read from NavigationItem so it matches the app's resources.
        clickText(home.window.decorView, home.getString(NavigationItem.WORKOUTS.titleId))
        val overview = session.next<WorkoutOverviewActivity>()
        shadowOf(overview).clickMenuItem(R.id.menu_history)
        val history = session.next<WorkoutHistoryActivity>()
        // takeIf holds the wait until no_content is actually shown, not just present in the
        // layout.
        assertNotNull(session.waitFor { history.findViewById<View>(R.id.no_content).takeIf { it.isShown } })
    }
}
