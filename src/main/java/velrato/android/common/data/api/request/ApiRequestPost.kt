/*
 * A POST request whose body is the subclass's getBody(), read when buildBody runs.
 */
package velrato.android.common.data.api.request

import org.json.JSONObject

abstract class ApiRequestPost : ApiRequest() {

    abstract fun getBody(): JSONObject

    override fun buildBody() {
        setMethod("POST", createJsonRequestBody(getBody()))
    }
}
