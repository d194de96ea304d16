/*
 * Opens the app on its home screen, then stores a plan and one activity linked to it through the
 * app's own data mappers. It sends the app to the background and waits until the test backend
 * holds a plan for the session's email. The plan has to be stored first, because the activity is
 * built with the id that the plan insert returns. The checks read the uploaded JSON: the plan's
 * name, and the guid of the first entry in its activities array.
 */
package app.dorrinor

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import java.util.concurrent.TimeUnit

/** The upload chain: a plan made here goes up with its activities when the app goes to the background. */
@RunWith(RobolectricTestRunner::class)
class RxContinuationTest {

    /**
     * Started when the test instance is built, so each test gets its own session; close() ends it
     * after each test.
     */
    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun theToBackgroundSyncSendsThePlanWithItsActivities() {
        session.home<HomeActivity>()
        val component = Injector.getApplicationComponent() as DaggerFitnessApplicationComponent
        val userId = VelratoAppBase.prefs.userId.toLong()
        val plan = ElraLor(null, null, "Legs", null, userId, 0, 1, Difficulty.BEGINNER, 30, 1, null, null,
            Privacy.ONLY_ME, Timestamp.now(), null, false, true)
        // toBlocking().value() waits for the insert and gives the new plan's id. The activity
        // below is built with that id, which is how the upload places it under this plan.
        val planId = component.createElraLorDataMapper().insert(plan).toBlocking().value()
        component.createActivityDataMapper().insert(Activity(
            null, null, 12L, userId, 3, 10, Duration(60, TimeUnit.SECONDS), false, 0, Velocity(0f, VelocityUnit.KPH),
            Distance(0f, DistanceUnit.KM), null, null, planId, null, 1, 1, null, Timestamp.now(), emptyList(),
            SetType.REPS, null, null, null, null, false, "squat", null, null, true, false
        )).toBlocking().value()

        session.background()

        // The upload happens after background() returns, so the stored plan is fetched through
        // session.waitFor rather than read at once. A null result fails the test here at the !!
        // instead of at the assertions.
        val sent = session.waitFor { BackendServer.stored(session.email, "plan").firstOrNull() }!!
        assertEquals("Legs", sent.get("name").asString)
        // The activity is found by the guid it was inserted with, "squat", inside the plan's
        // activities array.
        assertEquals("squat", sent.getAsJsonArray("activities")[0].asJsonObject.get("guid").asString)
    }
}
