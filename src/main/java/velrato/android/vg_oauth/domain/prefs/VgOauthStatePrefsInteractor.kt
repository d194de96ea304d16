/*
 * Keeps an AppAuth AuthState persisted as a JSON string in a private shared-preferences store,
 * with the current instance cached in an AtomicReference. Reads go through the authState getter,
 * which reads prefs only while nothing is cached. saveAuthState commits to prefs under the lock
 * before replacing the cache. updateAuthState applies an authorization result to the current state
 * and saves it. getInstance holds the latest interactor only weakly.
 */
package velrato.android.vg_oauth.domain.prefs

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.AnyThread

import velrato.android.logging.Logger

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

import org.json.JSONException

/**
 * Stores the AppAuth [net.openid.appauth.AuthState] in shared preferences and keeps the current one in memory.
 */
class VgOauthStatePrefsInteractor
private constructor(context: Context) {
    // Serializes the prefs read in the getter with the commit in saveAuthState, so a load never
    // sees a half-written edit.
    private val lock = ReentrantLock()
    // Null means nothing is loaded yet; after saveAuthState(null) the key is removed and the cache
    // cleared, so the next read yields a fresh AuthState.
    private val currentAuthState = AtomicReference<AuthState>()
    private val prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

    /**
     * Returns the current [AuthState].
     * Returns the cached state if there is one, else the stored state, else a new instance.
     */
    val authState: AuthState
        get() {
            // Fast path without the lock once a state is cached.
            if (currentAuthState.get() != null) {
                return currentAuthState.get()
            }

            var state: AuthState
            lock.withLock {
                var jsonString: String? = prefs.getString(KEY_STATE, null)
                // A missing key gives an empty AuthState; corrupt JSON is logged and replaced in
                // memory only, and the bad string stays stored until the next save.
                state = if (jsonString == null) {
                    AuthState()
                } else {
                    try {
                        AuthState.jsonDeserialize(jsonString)
                    } catch (ex: JSONException) {
                        Logger.log("Failed to deserialize stored auth state - discarding" + ex.message)
                        AuthState()
                    }
                }
            }
            // If another thread cached a state meanwhile, its instance wins, so all callers share
            // one object.
            return if (currentAuthState.compareAndSet(null, state)) {
                state
            } else {
                currentAuthState.get()
            }
        }

    // The commit is synchronous; if it returns false, check throws IllegalStateException and the
    // cache is left unchanged.
    fun saveAuthState(state: AuthState?): AuthState? {
        lock.withLock {
            val editor: SharedPreferences.Editor = prefs.edit()
            if (state == null) {
                editor.remove(KEY_STATE)
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString())
            }
            check(editor.commit()) { "Failed to write state to shared prefs" }
        }
        currentAuthState.set(state)
        return state
    }

    /**
     * Updates the auth state with the result of an authorization request, saves it and returns it.
     */
    fun updateAuthState(
        authResponse: AuthorizationResponse?,
        authException: AuthorizationException?,
    ): AuthState? {
        // The getter usually returns the cached object, so this update mutates the instance other
        // holders already see before it is written to prefs.
        return authState.apply {
            update(authResponse, authException)
            saveAuthState(this)
        }
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"

        /**
         * Once no caller holds the interactor it can be collected, and the next getInstance builds
         * a new one that reloads state from prefs.
         */
        private val instanceRef: AtomicReference<WeakReference<VgOauthStatePrefsInteractor>> = AtomicReference(WeakReference<VgOauthStatePrefsInteractor>(null))

        @AnyThread
        fun getInstance(context: Context): VgOauthStatePrefsInteractor {
            val ref = instanceRef

            return ref.get().get() ?: run {
                // Prefs are opened from the application context, so the instance is not tied to
                // the caller's context.
                val appContext = context.applicationContext
                val interactor = VgOauthStatePrefsInteractor(appContext)
                ref.set(WeakReference<VgOauthStatePrefsInteractor>(interactor))
                interactor
            }
        }
    }
}
