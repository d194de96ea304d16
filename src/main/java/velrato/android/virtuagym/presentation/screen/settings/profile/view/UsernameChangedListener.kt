package velrato.android.virtuagym.presentation.screen.settings.profile.view

import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog

/**
 * Redraws the screen once the username dialog's name reached the server and the profile
 * (ActionDispatcher kind 14).
 */
class UsernameChangedListener(private val activity: AccountSettingsActivity) : EditUsernameDialog.Listener {

    override fun onUsernameEdited() {
        val presenter = activity.presenter
        presenter.view.hideSyncIndicator()
        presenter.updateViewState()
    }
}
