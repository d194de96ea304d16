package velrato.android.common.domain.model.payment

/**
 * A store purchase still to be sent to the server: [sku] is the purchase's JSON (with the
 * developer payload the app set), as IABPaymentDataMapper stores it in the prefs under [key]
 * until it is sent.
 */
class IABPayment(val key: String, val sku: String) {

    override fun toString(): String = "IABPayment(key=$key, sku=$sku)"
}
