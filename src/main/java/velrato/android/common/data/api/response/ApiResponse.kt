package velrato.android.common.data.api.response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import velrato.android.common.data.api.JsonConverterFactory
import velrato.android.common.data.http.HttpResponse

/**
 * An answer of the app's API. Its body is a JSON envelope: `{"result": ...}` on success,
 * `{"errors": [{"type": ..., "message": ...}]}` on failure.
 */
class ApiResponse(
    statusCode: Int,
    statusMessage: String?,
    body: String?,
    url: String,
    method: String
) : HttpResponse(statusCode, statusMessage, body ?: "", url, method) {

    val requestMethod: String get() = method
    val requestUrl: String get() = url
    val responseBody: String get() = body

    /**
     * The "result" member of the envelope; throws JSONException when the body has none.
     */
    fun getResult(): Any = JSONObject(body).get("result")

    fun getResultObject(): JSONObject = JSONObject(body).getJSONObject("result")

    fun getResultArray(): JSONArray = JSONObject(body).getJSONArray("result")

    /**
     * The "result" object read into a JSON model (JSON names as field names, or their
     * @SerializedName).
     */
    fun <T> resultAs(type: Class<T>): T = JsonConverterFactory.gson.fromJson(getResultObject().toString(), type)

    fun <T> resultListOf(type: Class<T>): List<T> {
        val array = getResultArray()
        return (0 until array.length()).map { JsonConverterFactory.gson.fromJson(array.getJSONObject(it).toString(), type) }
    }

    fun getErrorTypes(): List<String> {
        val errors = errorArray() ?: return emptyList()
        return (0 until errors.length()).mapNotNull { errors.optJSONObject(it)?.optString("type") }
    }

    /**
     * The first error's message (or its type when it has no message); the status message when
     * the body names no error. Throws JSONException on a body that is not JSON.
     */
    fun getError(): String {
        val errors = JSONObject(body).optJSONArray("errors")
        val first = errors?.optJSONObject(0)
        if (first != null) {
            val message = first.optString("message")
            return if (message.isNotEmpty()) message else first.optString("type")
        }
        return statusMessage ?: ""
    }

    /** The login session the server names in the body, when there is one. */
    val sessionId: String?
        get() = try {
            JSONObject(body).optString("session_id").takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            null
        }

    /** The login token the server names in the body, when there is one. */
    val token: String?
        get() = try {
            JSONObject(body).optString("token").takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            null
        }

    fun hasAccountError(): Boolean = getErrorTypes().contains(ACCOUNT_ERROR)

    private fun errorArray(): JSONArray? = try {
        JSONObject(body).optJSONArray("errors")
    } catch (e: JSONException) {
        null
    }

    companion object {
        const val ACCOUNT_ERROR = "account_error"
    }
}
