package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import ui.listeners.DispatchingClickListener

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

/**
 * An alert dialog displaying an editable username field.
 */
class EditUsernameDialog @Inject constructor() : DialogFragment() {

    @Inject
    lateinit var fitnessUserRequester: FitnessUserRequester
    @Inject
    lateinit var userMapper: UserMapper
    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var dialogView: AlertDialog

    var listener: Listener? = null

    lateinit var loadingDialog: LoadingDialog

    /**
     * Requires an attached activity, because the non-null assertion throws otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_edit_username, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(view)
            .setTitle(R.string.user_profile_edit_username)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.dialog_button_ok, null)

        dialogView = builder.create()
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Overriding the handler immediately after show is a workaround because
        // otherwise this dialog is dismissed automatically.
        dialogView.show()

        dialogView.findViewById<EditText>(R.id.input_username).setText(userDetails.username)
        // The ASCII filter restricts typing only; a stored username containing other characters is
        // still shown as it is.
        dialogView.findViewById<EditText>(R.id.input_username).filters = arrayOf(CustomInputFilter(InputFilterType.ASCII))

        val positiveButton = dialogView.getButton(Dialog.BUTTON_POSITIVE)
        // Set after show(), since the positive button exists only then. The username is sent
        // first; the listener is notified before the dialog closes, once the server took it.
        positiveButton.setOnClickListener(DispatchingClickListener(this))

        return dialogView
    }

    interface Listener {
        fun onUsernameEdited()
    }
}
