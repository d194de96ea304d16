package app.remoteconfig

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer

/**
 * Ends an activation of [config]'s fetched values. Kind 1 (the one callers use) answers whether
 * the new values were stored as the activated ones.
 */
class RemoteConfigContinuation(val config: FirebaseRemoteConfig, val kind: Int) : Continuation<ConfigContainer, Boolean> {

    override fun then(task: Task<ConfigContainer>): Boolean = task.isSuccessful && task.result != null
}
