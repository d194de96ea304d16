/*
 * Takes every collaborator from the app's own injection component. Before each test, it adds a
 * member to the test backend and logs in through the email access requester. The test creates one
 * activity only on the backend, through the requester, and another only in the local database,
 * through the data mapper. It then runs the sync task once. Afterwards the backend must hold both
 * guids, and the local rows must map each guid to the same remote id the backend gives, with no
 * extra rows.
 */
package velrato.android.activity_core.domain.sync.activity

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.injection.component.MembersGraph
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel
import java.util.concurrent.TimeUnit

/** The activity sync, built by the app's component: the diary's unsynced activity goes up, the backend's comes down. */
@RunWith(RobolectricTestRunner::class)
class ActivitySyncTaskTest {

    /**
     * Cast to the generated component for its create methods; the requester, data mapper, sync
     * task and repository below all come from it.
     */
    private val component = Injector.getApplicationComponent() as DaggerFitnessApplicationComponent

    @Before
    fun logIn() {
        BackendServer.start(18080)
        BackendServer.addMember("runner@example.org", "secret1")
        // The login is awaited with toBlocking, so it has finished before the test body runs.
        MembersGraph(component).get(AccessModel::class.java).emailAccessRequester
            .login("runner@example.org", "secret1", null).toBlocking().value()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    /**
     * Everything but the guid is fixed. The user id is read when the function is called, which is
     * after logIn has run.
     */
    private fun activity(guid: String) = Activity(
        null, null, 12L, VelratoAppBase.prefs.userId.toLong(), 3, 10, Duration(1800, TimeUnit.SECONDS), true, 250,
        Velocity(10f, VelocityUnit.KPH), Distance(5f, DistanceUnit.KM), null, null, null, null, null, 1,
        Timestamp.now(), Timestamp.now(), emptyList(), SetType.REPS, null, null, null, null, false, guid, null, null,
        true, false
    )

    @Test
    fun sendsTheUnsyncedActivityAndDownloadsTheBackendsOne() {
        val requester = component.createActivityRequester()
        requester.post(activity("logged-elsewhere")).toBlocking().value()
        component.createActivityDataMapper().insert(activity("logged-here")).toBlocking().value()

        component.createActivitySyncTask().execute().toBlocking().value()

        val remote = requester.getActivities().toBlocking().value()
        assertEquals(setOf("logged-elsewhere", "logged-here"), remote.map { it.guid }.toSet())
        val local = component.createActivityRepository().findForUser(VelratoAppBase.prefs.userId).toBlocking().value()
        // Matching the guid-to-remoteId maps shows that the uploaded local activity got its
        // backend id and that the downloaded one was stored with its own.
        assertEquals(remote.associate { it.guid to it.remoteId }, local.associate { it.guid to it.remoteId })
        assertEquals(remote.size, local.size)
    }
}
