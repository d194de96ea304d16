package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.WindowManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import ui.listeners.DispatchingClickListener

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

/**
 * An alert dialog displaying an editable email field.
 */
class EditUserEmailDialog @Inject constructor() : DialogFragment() {

    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var fitnessUserRequester: FitnessUserRequester
    @Inject
    lateinit var userMapper: UserMapper
    @Inject
    lateinit var dialogFactory: DialogFactory

    lateinit var dialogView: AlertDialog

    var listener: Listener? = null

    lateinit var loadingDialog: LoadingDialog

    /**
     * Requires an attached activity, because the non-null assertion throws otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_edit_email, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(view)
            .setTitle(R.string.user_profile_edit_email)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.dialog_button_ok, null)

        dialogView = builder.create()
        // Opens the keyboard straight away, so the email field is ready for typing.
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Overriding the handler immediately after show is a workaround because
        // otherwise this dialog is dismissed automatically.
        dialogView.show()

        dialogView.findViewById<EditText>(R.id.input_email).setText(VelratoAppBase.prefs.email)
        // Filters apply only to later edits; the prefilled email set above is not filtered or
        // truncated. Input is limited to email characters and at most 60 characters.
        dialogView.findViewById<EditText>(R.id.input_email).filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60))

        val positiveButton = dialogView.getButton(Dialog.BUTTON_POSITIVE)
        // Runs after show(), because getButton returns the button only once the dialog is shown.
        // The address is checked and sent first; the listener is called and the dialog dismissed on success.
        positiveButton.setOnClickListener(DispatchingClickListener(this))

        return dialogView
    }

    interface Listener {
        fun onEmailEdited()
    }
}
