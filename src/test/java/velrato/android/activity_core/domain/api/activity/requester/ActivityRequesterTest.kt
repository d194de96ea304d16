/*
 * Wires an ActivityRequester to a new ApiClient by hand. Before each test, it registers an account
 * on the test backend and stores that account's basic-auth credentials in prefs. The test posts
 * one activity and then reads the diary. It checks that exactly that remote id comes back, with
 * the fields it was sent with: guid, definition, repetitions, duration in seconds, distance, day
 * and details.
 */
package velrato.android.activity_core.domain.api.activity.requester

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.api.user.request.UserApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.prefs.VelratoPrefs
import java.util.concurrent.TimeUnit

/** An activity sent to the backend comes back the same when the diary is read. */
@RunWith(RobolectricTestRunner::class)
class ActivityRequesterTest {

    private val apiClient = ApiClient().apply { apiErrorHandler = ApiErrorHandler() }
    private val requester = ActivityRequester().apply {
        apiClient = this@ActivityRequesterTest.apiClient
        mapper = ActivityMapper()
    }

    @Before
    fun signUp() {
        BackendServer.start(18080)
        // Clearing prefs first means the sign-up goes out with no credentials or auth type left
        // over from before.
        VelratoAppBase.prefs.preferences.edit().clear().commit()
        // The account is created before its credentials are saved; every request after the next
        // three lines authenticates as it.
        apiClient.send(UserApiRequestPut(UserJsonRequestBody("runner@example.org", "secret1", null)))
        VelratoAppBase.prefs.putString("profile.authtype", VelratoPrefs.AUTH_TYPE_BASIC)
        VelratoAppBase.prefs.email = "runner@example.org"
        VelratoAppBase.prefs.setPassword("secret1")
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun aPostedActivityIsReadBack() {
        // A fixed instant of 1,700,000,000,000 ms, so the day read back can be compared for exact
        // equality.
        val day = Timestamp.fromMillis(1_700_000_000_000)
        val activity = Activity(
            null, null, 12L, null, 3, 10, Duration(1800, TimeUnit.SECONDS), true, 250,
            Velocity(10f, VelocityUnit.values()[0]), Distance(5f, DistanceUnit.KM), null, null, null, null, null, 1,
            day, day, emptyList(), SetType.REPS, null, null, null, null, false, "guid-1", "morning run", null,
            true, false
        )

        val created = requester.post(activity).toBlocking().value()
        val read = requester.getActivities().toBlocking().value()

        // Comparing lists checks both that the diary holds a single activity and that it is the
        // one just posted.
        assertEquals(listOf(created.remoteId), read.map { it.remoteId })
        with(read.single()) {
            assertEquals("guid-1", guid)
            assertEquals(12L, definitionLocalId)
            assertEquals(10, repetitions)
            // Duration(1800, SECONDS) reads back as 1800 total seconds, so the time unit survives
            // the round trip.
            assertEquals(1800, plannedDuration.totalSeconds)
            assertEquals(5f, distance.value)
            assertEquals(day, this.day)
            assertEquals("morning run", details)
        }
    }
}
