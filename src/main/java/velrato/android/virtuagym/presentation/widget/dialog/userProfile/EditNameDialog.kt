package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import ui.listeners.DispatchingClickListener

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

/**
 * An alert dialog displaying an editable firstname and lastname text field.
 */
class EditNameDialog @Inject constructor() : DialogFragment() {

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
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_edit_name, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(view)
            .setTitle(R.string.user_profile_edit_name)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.dialog_button_ok, null)

        dialogView = builder.create()
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Overriding the handler immediately after show is a workaround because
        // otherwise this dialog is dismissed automatically.
        dialogView.show()

        // Prefills both fields from the stored profile preferences; the typed values are never
        // read back here, and the listener is expected to fetch them.
        dialogView.findViewById<EditText>(R.id.input_firstname).setText(VelratoAppBase.prefs.getString("profile.firstname"))
        dialogView.findViewById<EditText>(R.id.input_lastname).setText(VelratoAppBase.prefs.getString("profile.lastname"))

        val positiveButton = dialogView.getButton(Dialog.BUTTON_POSITIVE)
        // Replaces the default positive handler, which would dismiss the dialog on its own, so the
        // name is sent first; the dialog is dismissed once the server took it.
        positiveButton.setOnClickListener(DispatchingClickListener(this))

        return dialogView
    }

    interface Listener {
        fun onNameEdited()
    }
}
