package velrato.android.common.data.api.request

import org.json.JSONObject

/**
 * Sends its JSON body with PUT; the API creates a resource on a PUT to its collection and
 * updates one on a PUT to its id.
 */
abstract class ApiRequestPut : ApiRequest() {

    abstract fun getBody(): JSONObject

    override fun buildBody() {
        setMethod("PUT", createJsonRequestBody(getBody()))
    }
}
