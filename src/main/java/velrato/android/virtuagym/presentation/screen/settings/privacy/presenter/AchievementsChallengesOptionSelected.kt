/*
 * Handles a pick in the achievements and challenges options list. It stores the option's technical
 * value in the presenter's loaded settings, then shows the option in that row.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption

internal class AchievementsChallengesOptionSelected(private val presenter: UserPrivacySettingsPresenter)
 : (UserPrivacySettingsValueOption) -> Unit {

    override fun invoke(option: UserPrivacySettingsValueOption) {
        presenter.userPrivacy.achievementsChallenges = option.technicalValue
        presenter.view.showAchievementsChallengesSetting(option)
    }
}
