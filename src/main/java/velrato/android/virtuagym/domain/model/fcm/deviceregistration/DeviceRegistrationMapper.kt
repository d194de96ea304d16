/*
 * Builds the JSON body that registers this device's push token, tagged with the platform name.
 */
package velrato.android.virtuagym.domain.model.fcm.deviceregistration

import org.json.JSONObject
import velrato.android.common.data.Mapper
import javax.inject.Inject

/**
 * The request body that registers this device for push messages.
 */
class DeviceRegistrationMapper @Inject constructor() : Mapper(),
    Mapper.JsonRequestBodyMapper<JSONObject, DeviceRegistration> {

    override fun toRequestBody(registration: DeviceRegistration): JSONObject = JSONObject().also {
        // JSONObject.NULL keeps the key present with a null value; putting a plain null would drop
        // the key.
        it.put("token", registration.token ?: JSONObject.NULL)
        it.put("platform", PLATFORM)
    }

    companion object {
        const val PLATFORM = "android"
    }
}
