package velrato.android.virtuagym.domain.db.fcm.deviceregistration

import com.google.firebase.messaging.FirebaseMessaging
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import velrato.android.logging.Logger
import rx.Single
import javax.inject.Inject

/**
 * Keeps this device's push registration in the prefs; the device registration sync sends it.
 */
class DeviceRegistrationDataMapper @Inject constructor() {

    fun getDeviceRegistration(): DeviceRegistration {
        val registration = DeviceRegistration()
        registration.token = VelratoAppBase.prefs.getString(KEY_TOKEN)
        return registration
    }

    fun getRegistration(): DeviceRegistration = getDeviceRegistration()

    /**
     * Stores the registration; a changed token marks it as not yet sent.
     */
    fun saveDeviceRegistration(registration: DeviceRegistration) {
        val prefs = VelratoAppBase.prefs
        if (prefs.getString(KEY_TOKEN) != registration.token) {
            prefs.putBoolean(KEY_SYNCED, false)
        }
        prefs.putString(KEY_TOKEN, registration.token)
    }

    fun saveRegistration(registration: DeviceRegistration) = saveDeviceRegistration(registration)

    fun isSynced(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_SYNCED, false)

    fun markAsSynced() {
        VelratoAppBase.prefs.putBoolean(KEY_SYNCED, true)
    }

    /**
     * Asks for the current push token and stores it; the Single succeeds once it is stored. Where
     * push messaging is not available the stored registration is kept and the Single still
     * succeeds, so the caller's login flow goes on without a push token.
     */
    fun registerDevice(): Single<DeviceRegistration> = Single.create<DeviceRegistration> { subscriber ->
        try {
            FirebaseMessaging.getInstance().token
                    .addOnSuccessListener { token ->
                        val registration = getRegistration()
                        registration.token = token
                        saveRegistration(registration)
                        subscriber.onSuccess(registration)
                    }
                    .addOnFailureListener { e ->
                        Logger.logException(e)
                        subscriber.onSuccess(getDeviceRegistration())
                    }
        } catch (e: IllegalStateException) {
            Logger.logException(e)
            subscriber.onSuccess(getDeviceRegistration())
        }
    }

    companion object {
        const val KEY_TOKEN = "device_registration.token"
        const val KEY_SYNCED = "device_registration.synced"
    }
}
