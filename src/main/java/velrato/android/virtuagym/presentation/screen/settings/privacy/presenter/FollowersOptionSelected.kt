/*
 * Handles a pick in the followers options list. It writes the option's technical value into the
 * presenter's loaded settings, then shows the chosen option in the followers row.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption

internal class FollowersOptionSelected(private val presenter: UserPrivacySettingsPresenter)
 : (UserPrivacySettingsValueOption) -> Unit {

    override fun invoke(option: UserPrivacySettingsValueOption) {
        presenter.userPrivacy.followers = option.technicalValue
        presenter.view.showFollowersSetting(option)
    }
}
