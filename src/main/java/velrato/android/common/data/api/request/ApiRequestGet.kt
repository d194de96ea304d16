/*
 * A GET request with no body; subclasses supply only the URL.
 */
package velrato.android.common.data.api.request

abstract class ApiRequestGet : ApiRequest() {

    override fun buildBody() {
        setMethod("GET", null)
    }
}
