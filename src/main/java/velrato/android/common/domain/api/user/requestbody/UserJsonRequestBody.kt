package velrato.android.common.domain.api.user.requestbody

import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/**
 * A new account (or a connection to one): e-mail address, password and the caller's IP address,
 * with the device's language and time zone.
 */
class UserJsonRequestBody(email: String, password: String, ipAddress: String?) : JSONObject() {

    init {
        put("email", email)
        put("password", password)
        putOpt("ip_address", ipAddress)
        put("lang", Locale.getDefault().language)
        put("timezone", TimeZone.getDefault().id)
    }
}
