/*
 * Handles a pick in the progress pictures options list. It writes the technical value into the
 * presenter's loaded settings field progressPictures, then shows the option in that row.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption

internal class ProgressPictureOptionSelected(private val presenter: UserPrivacySettingsPresenter)
 : (UserPrivacySettingsValueOption) -> Unit {

    override fun invoke(option: UserPrivacySettingsValueOption) {
        presenter.userPrivacy.progressPictures = option.technicalValue
        presenter.view.showProgressPictureSetting(option)
    }
}
