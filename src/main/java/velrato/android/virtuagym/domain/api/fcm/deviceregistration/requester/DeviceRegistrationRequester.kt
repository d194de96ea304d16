/*
 * Turns a DeviceRegistration into a JSON body with its mapper and posts it to the device endpoint,
 * through the Retrofit service that FitnessApiClient creates.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.data.api.toJsonRequestBody
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.DeviceRegistrationApi
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper

/**
 * Sends the device's push registration to the API.
 */
class DeviceRegistrationRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: FitnessApiClient

    @Inject
    lateinit var mapper: DeviceRegistrationMapper

    /**
     * Returns the raw ApiResponse without mapping, so callers decide what counts as success. The
     * body is built when register is called, not when the Single is subscribed.
     */
    fun register(registration: DeviceRegistration): Single<ApiResponse> =
        apiClient.create(DeviceRegistrationApi::class.java).register(mapper.toRequestBody(registration).toJsonRequestBody()).toApiResponse()
}
