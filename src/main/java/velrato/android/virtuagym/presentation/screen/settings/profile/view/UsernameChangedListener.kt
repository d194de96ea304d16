package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.widget.EditText
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Reads the name typed in the username dialog and stores it as an edit of the profile; a blank
 * or unchanged name is ignored.
 */
class UsernameChangedListener(private val activity: AccountSettingsActivity) : EditUsernameDialog.Listener {

    override fun onUsernameEdited() {
        val presenter = activity.presenter
        val username = activity.editUsernameDialog.dialogView.findViewById<EditText>(R.id.input_username)?.text?.toString()?.trim()
        if (username.isNullOrEmpty() || username == presenter.userDetails.username) {
            return
        }
        VelratoAppBase.prefs.putString("profile.username", username)
        presenter.userDetails.updateLastModified()
        presenter.view.hideSyncIndicator()
        presenter.updateViewState()
    }
}
