/*
 * Checks the locally stored current user end to end against a backend server on port 18080. A
 * member is added there and logged in through the access model's email requester, and the
 * repository's reads are compared with that member's JSON and with the User the login returned.
 * The same User is then changed and written back through the data mapper, and finally deleted.
 * hasStoredUser is checked after the login and again after the delete.
 */
package velrato.android.common.domain.db.user

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.User
import velrato.android.common.injection.component.MembersGraph
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel

/** The logged-in user as the login stores it is read back by the repository, replaced, and deleted. */
@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    /**
     * The repository and the data mapper come from this one graph, which is built on the
     * application's own component.
     */
    private val graph = MembersGraph(Injector.getApplicationComponent())
    private val repository = graph.get(UserRepository::class.java)
    private val dataMapper = graph.get(UserDataMapper::class.java)

    /**
     * The server runs for one test at a time, so the member added in the test exists only while
     * that test runs.
     */
    @Before
    fun startBackend() = BackendServer.start(18080)

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun storesReplacesAndDeletesTheLoggedInUser() {
        // The returned JSON object supplies the expected values: the stored user's remote id comes
        // from "id" and its club ids from "club_ids".
        val member = BackendServer.addMember("ann@example.org", "secret1")
        // toBlocking().value() blocks until the login emits. The !! fails the test if the response
        // carries no user.
        val loggedIn: User = graph.get(AccessModel::class.java).emailAccessRequester
            .login("ann@example.org", "secret1", null).toBlocking().value().user!!

        val stored = repository.getCurrentUser().toBlocking().value()
        assertEquals(member.get("id").asLong, stored.remoteId)
        assertEquals("ann@example.org", stored.email)
        assertEquals(member.getAsJsonArray("club_ids").map { it.asInt }, stored.clubIds)
        // Only whole seconds are compared, so the two timestamps may differ below one second.
        assertEquals(loggedIn.modified.getSeconds(), stored.modified.getSeconds())
        assertEquals(true, repository.hasStoredUser().toBlocking().value())

        // Inserting the changed login User replaces the stored row. The next read shows the new
        // first name and the exact value of 1_700_000_000_000 milliseconds.
        loggedIn.firstName = "Ann"
        loggedIn.modified = Timestamp.fromMillis(1_700_000_000_000)
        dataMapper.insert(loggedIn).toBlocking().value()
        with(repository.getCurrentUser().toBlocking().value()) {
            assertEquals("Ann", firstName)
            assertEquals(1_700_000_000_000, modified.getMillis())
        }

        dataMapper.delete().toBlocking().value()
        assertEquals(false, repository.hasStoredUser().toBlocking().value())
    }
}
