package velrato.android.common.domain.model.payment

import org.json.JSONObject
import velrato.android.common.data.Mapper
import javax.inject.Inject

/**
 * Turns a stored purchase into the request body the payment endpoint takes: the purchase JSON
 * itself, with its developer payload.
 */
class IABPaymentMapper @Inject constructor() : Mapper(), Mapper.JsonRequestBodyMapper<JSONObject, IABPayment> {

    override fun toRequestBody(payment: IABPayment): JSONObject = JSONObject(payment.sku)
}
