package velrato.android.common.data.api

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse

/**
 * Runs a Retrofit call that answers with the API's JSON envelope, as an [ApiResponse]; a non-2xx
 * answer is emitted as an [HttpError], as [ApiClient] does.
 */
fun Call<ResponseBody>.toApiResponse(): Single<ApiResponse> = Single.fromCallable {
    val request = request()
    val response = execute()
    val body = (if (response.isSuccessful) response.body() else response.errorBody())?.use { it.string() }
    val apiResponse = ApiResponse(response.code(), response.message(), body, request.url.toString(), request.method)
    if (!apiResponse.isSuccessful()) {
        throw HttpError(apiResponse)
    }
    apiResponse
}.subscribeOn(Schedulers.io())

fun JSONObject.toJsonRequestBody(): RequestBody = toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

/**
 * The body of a 2xx answer of a suspending Retrofit call; any other answer is thrown as an
 * [HttpError].
 */
fun <T> retrofit2.Response<T>.bodyOrThrow(): T {
    val raw = raw()
    if (!isSuccessful) {
        val errorText = errorBody()?.use { it.string() }
        throw HttpError(ApiResponse(code(), message(), errorText, raw.request.url.toString(), raw.request.method))
    }
    return body() ?: throw IllegalStateException("Empty answer from ${raw.request.url}")
}
