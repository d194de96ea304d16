/*
 * Registers an account on the test backend, stores its basic-auth credentials, and deletes it
 * through the current-user endpoint, so a later current-user GET is answered with an error. The
 * Single from execute becomes an Observable whose error is returned as a value. That lets the test
 * inspect the HttpError, its 401 status, its account-error type, and the flag written to prefs.
 */
package velrato.android.common.data.api

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.user.request.UserApiRequestPut
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestDelete
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.common.domain.prefs.VelratoPrefs

/** An error answer goes through ApiErrorHandler and reaches the caller as an HttpError. */
@RunWith(RobolectricTestRunner::class)
class ApiClientErrorTest {

    private val apiClient = ApiClient().apply { apiErrorHandler = ApiErrorHandler() }

    @Before
    fun startBackend() {
        BackendServer.start(18080)
        VelratoAppBase.prefs.preferences.edit().clear().commit()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun aRemovedAccountIsAnAccountErrorForHandlerAndCaller() {
        apiClient.send(UserApiRequestPut(UserJsonRequestBody("gone@example.org", "secret1", null)))
        VelratoAppBase.prefs.putString("profile.authtype", VelratoPrefs.AUTH_TYPE_BASIC)
        VelratoAppBase.prefs.email = "gone@example.org"
        VelratoAppBase.prefs.setPassword("secret1")
        // Sent after the credentials are stored, so the delete acts on the account just created.
        apiClient.send(UserCurrentApiRequestDelete())

        // map<Any> widens the success type so onErrorReturn can hand back the Throwable itself;
        // single() then blocks for that one item.
        val error = apiClient.execute(UserCurrentApiRequestGet()).toObservable()
            .map<Any> { it }.onErrorReturn { it }.toBlocking().single()

        assertTrue(error is HttpError)
        val response: ApiResponse = (error as HttpError).response
        assertEquals(401, response.getStatusCode())
        assertEquals(listOf(ApiResponse.ACCOUNT_ERROR), response.getErrorTypes())
        // The key is read exactly as spelled, "acount_error"; any other spelling would read the
        // default, false.
        assertTrue(VelratoAppBase.prefs.getBoolean("acount_error", false))
    }
}
