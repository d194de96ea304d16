/*
 * A DELETE request with no body; subclasses supply only the URL.
 */
package velrato.android.common.data.api.request

abstract class ApiRequestDelete : ApiRequest() {

    override fun buildBody() {
        setMethod("DELETE", null)
    }
}
