package velrato.android.common.data.json

import org.json.JSONArray

/** Maps an array of the API's JSON to domain objects. */
interface JsonArrayMapper<T> {
    fun fromJson(array: JSONArray): List<T>
}
