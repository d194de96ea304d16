package velrato.android.virtuagym.domain.model.fcm.deviceregistration

/**
 * This device's registration for push messages: the push [token] the server sends them to (null
 * until one is known).
 */
class DeviceRegistration {

    var token: String? = null
}
