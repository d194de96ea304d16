package velrato.android.common.data.api.errorhandling

import org.json.JSONException
import velrato.android.common.data.api.response.ApiResponse

/**
 * Thrown into a request's stream when the API answers with a status outside 2xx; carries that
 * answer.
 */
class HttpError(val response: ApiResponse) : RuntimeException(readMessage(response)) {

    class Status(val code: Int, val message: String?)

    val status: Status = Status(response.getStatusCode(), response.getStatusMessage())

    /**
     * The login session the server names in an error answer, when there is one.
     */
    val sessionId: String?
        get() = response.sessionId

    fun isClientError(): Boolean = response.isClientError()

    fun isServerError(): Boolean = response.getStatusCode() >= 500

    fun errorMessage(): String? = message

    fun getErrorMessage(): String = message ?: ""

    companion object {
        private fun readMessage(response: ApiResponse): String? = try {
            response.getError().takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            response.getStatusMessage()
        }
    }
}
