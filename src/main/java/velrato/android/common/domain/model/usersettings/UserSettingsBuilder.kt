package velrato.android.common.domain.model.usersettings

/**
 * Collects option values in the order they are added.
 */
class UserSettingsBuilder {

    val options = LinkedHashMap<UserSettings.UserSettingsOption, Int>()

    fun addOption(option: UserSettings.UserSettingsOption, value: Int): UserSettingsBuilder {
        options[option] = value
        return this
    }
}
