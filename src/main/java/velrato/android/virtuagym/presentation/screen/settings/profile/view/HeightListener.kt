/*
 * Checks the height dialog's input for the unit mode it is in and marks each bad field with an
 * error. Only when every check passes does it save the height, refresh the screen and close the
 * dialog; otherwise the dialog stays open showing the errors.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.app.Dialog
import android.text.TextUtils
import android.widget.EditText
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class HeightListener(private val activity: AccountSettingsActivity) : OkCancelDialog.Listener {

    override fun onOkClicked(dialog: Dialog?) {
        val presenter = activity.presenter

        // The dialog must be a UserHeightDialog, or the cast throws.
        val dialogView = dialog as UserHeightDialog
        val heightFeetText = dialogView.findViewById<EditText>(R.id.height_feet).text.toString()
        val heightInchText = dialogView.findViewById<EditText>(R.id.height_inch).text.toString()
        val heightCmText = dialogView.findViewById<EditText>(R.id.height_cm).text.toString()

        val errorFieldRequired = dialogView.context.getString(R.string.please_enter_height)
        val errorAmountTooSmall = dialogView.context.getString(R.string.input_error_amount_too_small)
        val errorAmountIsTooLarge = dialogView.context.getString(R.string.input_error_amount_too_large)
        // The unit is either CM or INCH, so exactly one of the two branches below runs.
        val heightUnit = if (dialogView.isMetric()) HeightUnit.CM else HeightUnit.INCH

        var allEntriesOk = true
        if (heightUnit == HeightUnit.CM) {
            // TextUtils.isEmpty rejects only empty text; for non-empty text the range check runs
            // on the value from getHeightInCm.
            if (TextUtils.isEmpty(heightCmText)) {
                dialogView.findViewById<EditText>(R.id.height_cm).error = errorFieldRequired
                allEntriesOk = false
            } else {
                val height = dialogView.getHeightInCm()
                // Heights from 30 to 250 inclusive pass. For example, 25 gets the too-small error,
                // 251 the too-large error, and 30 and 250 are accepted.
                val amountIsTooLarge = height > 250
                val amountIsTooSmall = height < 30

                if (amountIsTooSmall) {
                    dialogView.findViewById<EditText>(R.id.height_cm).error = errorAmountTooSmall
                    allEntriesOk = false
                }

                if (amountIsTooLarge) {
                    dialogView.findViewById<EditText>(R.id.height_cm).error = errorAmountIsTooLarge
                    allEntriesOk = false
                }
            }
        } else if (heightUnit == HeightUnit.INCH) {
            // Only the first empty field is flagged: an empty feet field stops the check before
            // the inch field is looked at.
            if (heightFeetText.isEmpty()) {
                dialogView.findViewById<EditText>(R.id.height_feet).error = errorFieldRequired
                allEntriesOk = false
            } else if (heightInchText.isEmpty()) {
                dialogView.findViewById<EditText>(R.id.height_inch).error = errorFieldRequired
                allEntriesOk = false
            } else {
                // Both start at 0. If feet fails to parse, both stay 0, and the feet check below
                // then reports too small.
                var feet = 0f
                var inch = 0f
                try {
                    feet = Integer.parseInt(heightFeetText).toFloat()
                    inch = Integer.parseInt(heightInchText).toFloat()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                // Feet must be 4 to 7 and inches at most 11, and both can be flagged at once. For
                // example, 8 ft 12 in marks both fields too large, 3 ft 5 in marks feet too small,
                // and 5 ft 11 in passes.
                val feetIsTooLarge = feet > 7
                val inchIsTooLarge = inch > 11
                val feetIsTooSmall = feet < 4

                if (feetIsTooSmall) {
                    dialogView.findViewById<EditText>(R.id.height_feet).error = errorAmountTooSmall
                    allEntriesOk = false
                }

                if (feetIsTooLarge) {
                    dialogView.findViewById<EditText>(R.id.height_feet).error = errorAmountIsTooLarge
                    allEntriesOk = false
                }

                if (inchIsTooLarge) {
                    dialogView.findViewById<EditText>(R.id.height_inch).error = errorAmountIsTooLarge
                    allEntriesOk = false
                }
            }
        }

        // The saved height comes from getHeight, not from the text parsed above. Dismissing
        // happens only on success, so a bad entry leaves the dialog open.
        if (allEntriesOk) {
            presenter.userDetails.setHeight(dialogView.getHeight())
            presenter.view.hideSyncIndicator()
            presenter.updateViewState()
            dialogView.dismiss()
        }
    }

    override fun onCancelClicked(dialog: Dialog?) {
        dialog?.cancel()
    }
}
