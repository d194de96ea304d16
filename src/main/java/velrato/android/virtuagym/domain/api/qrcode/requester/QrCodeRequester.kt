/*
 * Thin wrapper that hands any ApiRequest, such as a QrCodeApiRequestPut, to the shared ApiClient
 * and returns the response unparsed.
 */
package velrato.android.virtuagym.domain.api.qrcode.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/**
 * Sends scanned QR codes to the API.
 */
class QrCodeRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)
}
