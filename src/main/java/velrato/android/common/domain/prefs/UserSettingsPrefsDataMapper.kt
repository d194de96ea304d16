package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsBuilder
import javax.inject.Inject

/**
 * Keeps the user settings in the prefs, one int per option under "usersettings.<option key>".
 */
class UserSettingsPrefsDataMapper @Inject constructor() {

    fun saveUserSettings(userSettings: UserSettings) {
        val editor = VelratoAppBase.prefs.preferences.edit()
        for ((option, value) in userSettings.options) {
            editor.putInt(prefsKey(option), value)
        }
        editor.apply()
    }

    /**
     * Only the options that were stored before are in the result.
     */
    fun getUserSettings(): UserSettings {
        val builder = UserSettingsBuilder()
        val prefs = VelratoAppBase.prefs
        for (option in UserSettings.UserSettingsOption.values()) {
            val key = prefsKey(option)
            if (prefs.contains(key)) {
                builder.addOption(option, prefs.getInt(key, 0))
            }
        }
        return UserSettings(builder.options)
    }

    fun prefsKey(option: UserSettings.UserSettingsOption): String = "usersettings." + option.key
}
