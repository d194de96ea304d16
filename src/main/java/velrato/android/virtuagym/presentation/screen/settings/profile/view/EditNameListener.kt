package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.widget.EditText
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Reads the first and last name typed in the name dialog and stores them in the profile; a blank
 * first name is ignored.
 */
class EditNameListener(private val activity: AccountSettingsActivity) : EditNameDialog.Listener {

    override fun onNameEdited() {
        val dialog = activity.editNameDialog.dialogView
        val firstName = dialog.findViewById<EditText>(R.id.input_firstname)?.text?.toString()?.trim().orEmpty()
        val lastName = dialog.findViewById<EditText>(R.id.input_lastname)?.text?.toString()?.trim().orEmpty()
        if (firstName.isEmpty()) {
            return
        }
        val presenter = activity.presenter
        presenter.userDetails.setName(firstName, lastName)
        presenter.view.hideSyncIndicator()
        presenter.updateViewState()
    }
}
