package velrato.android.common.extensions

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.json.JsonArrayMapper

/** The "result" array of a successful answer, mapped; an error answer is thrown as an HttpError. */
fun <T> Response<ResponseBody>.toMappedList(mapper: JsonArrayMapper<T>): List<T> {
    val body = bodyOrThrow().use { it.string() }
    return mapper.fromJson(JSONObject(body).getJSONArray("result"))
}
