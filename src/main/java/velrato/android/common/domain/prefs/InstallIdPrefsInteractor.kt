package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import java.util.UUID

/**
 * The id of this installation, sent with every api call. It is made once, on first use, and kept
 * in the prefs until the app's data is cleared.
 */
class InstallIdPrefsInteractor {

    fun getInstallId(): String {
        val stored = VelratoAppBase.prefs.getString(KEY_INSTALL_ID)
        if (!stored.isNullOrEmpty()) {
            return stored
        }
        val installId = UUID.randomUUID().toString()
        VelratoAppBase.prefs.preferences.edit().putString(KEY_INSTALL_ID, installId).commit()
        return installId
    }

    companion object {
        private const val KEY_INSTALL_ID = "app.install_id"
    }
}
