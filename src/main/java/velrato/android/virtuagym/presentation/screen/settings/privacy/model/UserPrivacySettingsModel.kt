package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import javax.inject.Inject

/**
 * The values each privacy setting offers: the visible name and the leaderboard can't be hidden
 * from everyone but the user, and whom one follows is for followers at most.
 */
class UserPrivacySettingsModel @Inject constructor() {

    fun optionsFor(option: UserPrivacySettingsOption): List<UserPrivacySettingsValueOption> = when (option) {
        UserPrivacySettingsOption.VISIBLE_NAME,
        UserPrivacySettingsOption.LEADERBOARD -> listOf(
            UserPrivacySettingsValueOption.EVERYONE,
            UserPrivacySettingsValueOption.CLUB_MEMBERS,
            UserPrivacySettingsValueOption.FOLLOWERS
        )
        UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING -> listOf(
            UserPrivacySettingsValueOption.FOLLOWERS,
            UserPrivacySettingsValueOption.ONLY_ME
        )
        else -> UserPrivacySettingsValueOption.values().toList()
    }
}
