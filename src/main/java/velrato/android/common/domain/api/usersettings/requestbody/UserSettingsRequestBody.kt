package velrato.android.common.domain.api.usersettings.requestbody

import org.json.JSONObject
import velrato.android.common.domain.model.usersettings.UserSettings

/**
 * The user's settings to store, each under its option key.
 */
class UserSettingsRequestBody(userSettings: UserSettings) : JSONObject() {

    init {
        userSettings.options.forEach { (option, value) -> put(option.key, value) }
    }
}
