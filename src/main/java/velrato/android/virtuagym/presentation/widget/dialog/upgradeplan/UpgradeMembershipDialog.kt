/*
 * Builds an upgrade prompt as an AlertDialog hosted in a DialogFragment, using an injected
 * navigator, accent colour and membership interactor. onCreateDialog inflates the content and
 * creates the dialog. It shows the dialog right away so its views and buttons can be looked up. It
 * then fills in the description, picks an illustration by membership type, sets the upgrade
 * button's handler and tints both buttons.
 */
package velrato.android.virtuagym.presentation.widget.dialog.upgradeplan

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import ui.listeners.DispatchingClickListener

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class UpgradeMembershipDialog @Inject constructor() : DialogFragment() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    /**
     * Assigned in onCreateDialog, so reading it before that throws.
     */
    lateinit var dialogView: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_upgrade_membership, null)

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(view)
            .setTitle(R.string.upgrade_membership)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.dialog_button_upgrade, null)
        dialogView = builder.create()
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Overriding the handler immediately after show is a workaround because
        // otherwise this dialog is dismissed automatically.
        dialogView.show()

        // The client-limit warning and the upgrade hint are joined by one space into a single
        // paragraph.
        val description = resources.getString(R.string.warning_limit_clients_reached) + " " + resources.getString(R.string.upgrade_to_add_clients)
        dialogView.findViewById<TextView>(R.id.description).text = description

        // A gold member gets the diamond illustration, and any other membership type gets the gold
        // one.
        if (coachMembershipInteractor.getMembershipType() == CoachMembership.Type.GOLD) {
            dialogView.findViewById<ImageView>(androidx.mediarouter.R.id.image).setImageResource(R.drawable.ic_spaceship_diamond)
        } else {
            dialogView.findViewById<ImageView>(androidx.mediarouter.R.id.image).setImageResource(R.drawable.ic_spaceship_gold)
        }

        // getButton returns the buttons only once the dialog has been shown, so these lookups come
        // after show().
        val positiveButton = dialogView.getButton(Dialog.BUTTON_POSITIVE)
        // The cancel button keeps the null listener set on the builder. It is fetched here only to
        // be tinted.
        val negativeButton = dialogView.getButton(Dialog.BUTTON_NEGATIVE)
        // The upgrade button closes the dialog and opens the coach membership screen.
        positiveButton.setOnClickListener(DispatchingClickListener(this))

        // Both buttons use the same accent colour value.
        positiveButton.setTextColor(accentColor.get())
        negativeButton.setTextColor(accentColor.get())

        return dialogView
    }
}
