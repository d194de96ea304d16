/*
 * Four request classes that take a relative path and a query map. Each builds its URL through
 * buildPath, and the POST and PUT ones also return the JSONObject they were given as their body.
 */
package velrato.android.common.data.api.request

import android.net.Uri
import org.json.JSONObject

/**
 * Requests to a plain resource path of the API ("bodymetric", "club/12/banner", ...), for
 * resources that need nothing beyond their path, query and body.
 */
private fun buildPath(path: String, query: Map<String, Any?>): String {
    // Uri.parse keeps any query already written in the path, and new parameters are appended after
    // it.
    val builder = Uri.parse(path).buildUpon()
    // Null values are skipped and the rest are sent with toString and encoded by Uri. For example,
    // "bodymetric" with page=2 and q=null gives "bodymetric?page=2".
    query.forEach { (name, value) -> if (value != null) builder.appendQueryParameter(name, value.toString()) }
    return builder.build().toString()
}

class PathApiRequestGet(private val resourcePath: String, private val query: Map<String, Any?> = emptyMap()) : ApiRequestGet() {

    override fun getUrl(): String = buildPath(resourcePath, query)
}

class PathApiRequestPost(private val resourcePath: String, private val requestBody: JSONObject, private val query: Map<String, Any?> = emptyMap()) : ApiRequestPost() {

    override fun getUrl(): String = buildPath(resourcePath, query)

    override fun getBody(): JSONObject = requestBody
}

class PathApiRequestPut(private val resourcePath: String, private val requestBody: JSONObject, private val query: Map<String, Any?> = emptyMap()) : ApiRequestPut() {

    override fun getUrl(): String = buildPath(resourcePath, query)

    override fun getBody(): JSONObject = requestBody
}

class PathApiRequestDelete(private val resourcePath: String, private val query: Map<String, Any?> = emptyMap()) : ApiRequestDelete() {

    override fun getUrl(): String = buildPath(resourcePath, query)
}
