/*
 * Saves the gender picked in the gender dialog to userDetails and re-reads the screen's subtitles
 * so the gender row shows it.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import velrato.android.common.data.Gender
import velrato.android.common.presentation.widget.dialog.gender.GenderDialog

class GenderListener(private val activity: AccountSettingsActivity) : GenderDialog.GenderSelectedListener {

    override fun onGenderSelected(gender: Gender) {
        activity.presenter.run {
            userDetails.setUserGender(gender)
            view.hideSyncIndicator()
        }
    }
}
