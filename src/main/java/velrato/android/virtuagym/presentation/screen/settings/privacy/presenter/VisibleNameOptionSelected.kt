package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption

/**
 * Handles a pick in the visible name options list. It writes the option's technical value into the
 * presenter's loaded settings, then shows the chosen option in that row.
 */
internal class VisibleNameOptionSelected(private val presenter: UserPrivacySettingsPresenter)
 : (UserPrivacySettingsValueOption) -> Unit {

    override fun invoke(option: UserPrivacySettingsValueOption) {
        presenter.userPrivacy.visibleName = option.technicalValue
        presenter.view.showVisibleNameSetting(option)
    }
}
