/*
 * Logs the method, URL, status code and body of an API response, calls getError on it, and sets
 * the "acount_error" preference when the response reports an account error.
 */
package velrato.android.common.data.api.errorhandling

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger

import javax.inject.Inject

class ApiErrorHandler @Inject constructor() {

    fun handleError(response: ApiResponse) {
        Logger.log(response.requestMethod, "Request Method")
        Logger.log(response.requestUrl, "Request URL")
        // The empty-string prefix turns the numeric status code into text for the logger.
        Logger.log("" + response.getStatusCode(), "Response StatusCode")
        Logger.log(response.responseBody, "Response Body")
        response.getError()

        // Remember that the response reported an account error
        if (response.hasAccountError()) {
            val prefs = VelratoAppBase.prefs
            prefs.putBoolean("acount_error", true)
        }
    }
}
