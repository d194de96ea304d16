package velrato.android.common.data.remoteconfig

import app.home.refresh.CallbackDispatcher
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import javax.inject.Inject

/** Keeps the app's remote config values up to date. */
class FirebaseRemoteConfigInteractor @Inject constructor() {

    val firebaseRemoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    /**
     * Fetches the values; once the fetch succeeds they are activated (see CallbackDispatcher kind
     * 0), a failed fetch is only logged and the values in use stay.
     */
    @Suppress("UNCHECKED_CAST")
    fun fetchAndActivate() {
        (firebaseRemoteConfig.fetch() as Task<Any?>).addOnCompleteListener(CallbackDispatcher(this))
    }
}
