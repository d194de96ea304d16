package velrato.android.common.domain.api.iabpayment.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.payment.IABPaymentMapper
import velrato.android.common.domain.model.payment.IABPayment

/**
 * In-app purchases reported to the API, for the payment sync.
 */
class IABPaymentRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: IABPaymentMapper

    /** Reports the purchase with the store's receipt data as sent by the store. */
    fun sendPayment(payment: IABPayment): Single<ApiResponse> =
        apiClient.execute(PathApiRequestPost("payment/iab", mapper.toRequestBody(payment)))
}
