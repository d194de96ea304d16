package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Who may see a part of the profile; [technicalValue] is the id the API stores for it.
 */
enum class UserPrivacySettingsValueOption(val technicalValue: Int, val nameResId: Int) {
    EVERYONE(0, R.string.privacy_value_everyone),
    CLUB_MEMBERS(1, R.string.privacy_value_club_members),
    FOLLOWERS(2, R.string.privacy_value_followers),
    ONLY_ME(3, R.string.privacy_value_only_me);

    companion object {
        fun getById(id: Int): UserPrivacySettingsValueOption? = values().firstOrNull { it.technicalValue == id }
    }
}
