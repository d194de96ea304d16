package velrato.android.common.presentation.screen.devsettings.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The developer settings, as the dev settings screen stores them in the app's prefs. */
class DevSettingsModel @Inject constructor() {

    /** The user whose account the API calls act as, or null when the setting is off. */
    val actAsUserId: Int?
        get() = if (VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            VelratoAppBase.prefs.getInt("dev.act_as_user_id", 0)
        } else null
}
