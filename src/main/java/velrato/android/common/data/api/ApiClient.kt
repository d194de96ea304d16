package velrato.android.common.data.api

import okhttp3.OkHttpClient
import org.json.JSONException
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Sends the app's [ApiRequest]s. A 2xx answer is emitted as an [ApiResponse]; any other answer
 * goes through [ApiErrorHandler] and is then emitted as an [HttpError].
 */
class ApiClient @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var apiErrorHandler: ApiErrorHandler

    fun execute(request: ApiRequest): Single<ApiResponse> =
        Single.fromCallable { send(request) }.subscribeOn(Schedulers.io())

    /**
     * Sends on the calling thread; throws [HttpError] for a non-2xx answer and IOException when
     * the server can't be reached.
     */
    fun send(request: ApiRequest): ApiResponse {
        val httpRequest = request.build()
        val response = okHttpClient.newCall(httpRequest).execute().use {
            ApiResponse(it.code, it.message, it.body?.string(), httpRequest.url.toString(), httpRequest.method)
        }
        if (!response.isSuccessful()) {
            try {
                apiErrorHandler.handleError(response)
            } catch (e: JSONException) {
                // A body that is not JSON still reaches the caller as the HttpError below.
                Logger.logException(e)
            }
            throw HttpError(response)
        }
        return response
    }

    companion object {
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
