package velrato.android.virtuagym.presentation.screen.settings.profile.view

import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog

/**
 * Redraws the screen once the name dialog's names reached the server and the profile
 * (ScheduleOrEditNameAction).
 */
class EditNameListener(private val activity: AccountSettingsActivity) : EditNameDialog.Listener {

    override fun onNameEdited() {
        val presenter = activity.presenter
        presenter.view.hideSyncIndicator()
        presenter.updateViewState()
    }
}
