/*
 * Wraps the API answer to a log-in or sign-up. Error types are read once when the object is built,
 * and each check looks its name up in them. isSuccessful needs a successful answer with no error
 * types. When the caller passes no limited-device part, it is parsed from the raw body, first with
 * org.json and then with Gson.
 */
package velrato.android.common.domain.api.access

import org.json.JSONException
import org.json.JSONObject
import velrato.android.common.data.api.JsonConverterFactory
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceResultJsonModel
import velrato.android.common.domain.model.user.User

/**
 * The outcome of a log-in or sign-up: the user on success, else the API's answer, whose error
 * types tell why access was refused.
 */
class AccessResponse(
    val user: User?,
    val response: ApiResponse?,
    limitedDeviceResult: LimitedDeviceResultJsonModel?
) {

    /** Read from the error answer when not given. */
    val limitedDeviceResult: LimitedDeviceResultJsonModel? = limitedDeviceResult ?: readLimitedDeviceResult()

    /**
     * Empty when there is no response, so every check below that looks up an error type is then
     * false.
     */
    private val errorTypes: List<String> = response?.getErrorTypes() ?: emptyList()

    fun isSuccessful(): Boolean = response != null && response.isSuccessful() && errorTypes.isEmpty()

    /** The credentials named an existing account. */
    fun isMatch(): Boolean = isSuccessful()

    /**
     * A 401 status counts as a login error even when the answer names no error type.
     */
    fun isLoginError(): Boolean = errorTypes.contains(LOGIN_ERROR) || response?.getStatusCode() == 401

    fun isAccessDenied(): Boolean = errorTypes.contains(ACCESS_DENIED)

    fun isUnverifiedAccount(): Boolean = errorTypes.contains(ACCOUNT_UNVERIFIED)

    fun isSubscriptionRequired(): Boolean = errorTypes.contains(SUBSCRIPTION_REQUIRED)

    fun getErrorMessage(): String = errorMessage()

    /**
     * If reading the error throws JSONException, the HTTP status message is used instead; with no
     * response the result is empty text.
     */
    fun errorMessage(): String = try {
        response?.getError() ?: ""
    } catch (e: JSONException) {
        response?.getStatusMessage() ?: ""
    }

    private fun readLimitedDeviceResult(): LimitedDeviceResultJsonModel? = try {
        // Text that is not a JSON object throws JSONException, which the catch turns into null. A
        // body without "limited_device" also gives null.
        val body = response?.body ?: ""
        JSONObject(body).optJSONObject("limited_device")?.let {
            JsonConverterFactory.gson.fromJson(it.toString(), LimitedDeviceResultJsonModel::class.java)
        }
    } catch (e: JSONException) {
        null
    }

    companion object {
        const val LOGIN_ERROR = "login_error"
        const val ACCESS_DENIED = "access_denied"
        const val ACCOUNT_UNVERIFIED = "account_unverified"
        const val SUBSCRIPTION_REQUIRED = "subscription_required"
    }
}
