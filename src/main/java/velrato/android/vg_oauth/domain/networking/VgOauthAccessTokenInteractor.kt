package velrato.android.vg_oauth.domain.networking

import android.content.Context
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

/** Gives the access token of the stored OAuth state, for the test or the live API. */
class VgOauthAccessTokenInteractor private constructor(
    private val statePrefsInteractor: VgOauthStatePrefsInteractor,
    val useTestApi: Boolean
) {
    val accessToken: String?
        get() = statePrefsInteractor.authState.accessToken

    companion object {
        fun getInstance(context: Context, useTestApi: Boolean): VgOauthAccessTokenInteractor =
            VgOauthAccessTokenInteractor(VgOauthStatePrefsInteractor.getInstance(context), useTestApi)
    }
}
