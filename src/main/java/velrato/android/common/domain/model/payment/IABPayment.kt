package velrato.android.common.domain.model.payment

import org.json.JSONException
import org.json.JSONObject

/**
 * A store purchase still to be sent to the server: [data] is the purchase's JSON (with the
 * developer payload the app set), kept in the prefs under [key] until it is sent.
 */
class IABPayment(val key: String, val data: String) {

    /**
     * The purchased product, from the purchase JSON's "productId"; the data itself when it is no
     * purchase JSON.
     */
    val sku: String
        get() = try {
            JSONObject(data).optString("productId", data)
        } catch (e: JSONException) {
            data
        }

    override fun toString(): String = "IABPayment(key=$key, sku=$sku)"
}
