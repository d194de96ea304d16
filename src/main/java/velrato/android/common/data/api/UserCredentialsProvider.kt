package velrato.android.common.data.api

import android.content.Context
import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import javax.inject.Inject

/**
 * Signs each Retrofit call as the logged-in user: an OAuth token when the user has one, else
 * Basic credentials from the stored login name (the e-mail address) and password. Logged-out calls go unsigned.
 */
class UserCredentialsProvider @Inject constructor() : Interceptor {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    fun authorizationHeader(): String? {
        val token = userDetails.getToken()
        if (!token.isNullOrEmpty() && VelratoPrefs.AUTH_VG_OAUTH == VelratoAppBase.prefs.getAuthType()) {
            return "Bearer $token"
        }
        val username = VelratoAppBase.prefs.getUsername()
        val password = VelratoAppBase.prefs.getPassword()
        if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
            return null
        }
        val credentials = "$username:$password".toByteArray(Charsets.UTF_8)
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val authorization = authorizationHeader() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", authorization).build())
    }
}
