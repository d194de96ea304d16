package velrato.android.common.domain.api.user.request

import android.util.Base64
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The logged-in user. With a login name and password given, the request signs with those
 * (Basic) instead of the stored session: that is how a log-in is checked.
 */
open class UserCurrentApiRequestGet(
    private val loginName: String? = null,
    private val loginPassword: String? = null
) : ApiRequestGet() {

    override fun getUrl(): String = "user/current"

    override val username: String?
        get() = loginName ?: super.username

    override val password: String?
        get() = loginPassword ?: super.password

    override fun addHeaders() {
        super.addHeaders()
        if (loginName != null) {
            val credentials = "$loginName:$loginPassword".toByteArray(Charsets.UTF_8)
            addHeader("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP))
        }
    }
}
