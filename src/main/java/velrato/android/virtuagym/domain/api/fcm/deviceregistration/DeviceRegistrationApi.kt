package velrato.android.virtuagym.domain.api.fcm.deviceregistration

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Registers the device's push token for the user.
 */
interface DeviceRegistrationApi {

    @POST("device")
    fun register(@Body body: RequestBody): Call<ResponseBody>
}
