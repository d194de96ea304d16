/*
 * Applies the date picked in the birthday dialog. It formats the date, shows it in the birthday
 * row and stores it in prefs with a modification time, then refreshes the screen and dismisses the
 * dialog.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.app.Dialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateDialogListener(private val activity: AccountSettingsActivity) : OkCancelDialog.Listener {

    override fun onOkClicked(dialog: Dialog?) {
        val presenter = activity.presenter

        // The dialog must be a DatePickerDialog, or the cast throws.
        val datePickerDialog = dialog as DatePickerDialog
        val calendar = datePickerDialog.getCalendar()

        val selectedDate = Date()
        selectedDate.time = calendar.timeInMillis
        // A pick of 5 March 1990 becomes 05-03-1990. Locale.ENGLISH keeps the month and digit text
        // the same whatever the device locale is.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val dateFormatted = dateFormat.format(selectedDate)
        presenter.view.showMessage(dateFormatted)

        VelratoAppBase.prefs.putString("profile.birthdate", dateFormatted)
        // Stamped with the current time in milliseconds, alongside the birthdate.
        VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
        presenter.view.hideSyncIndicator()
        // Runs after the prefs writes, so the refresh and the view state see the new values.
        presenter.updateViewState()

        datePickerDialog.dismiss()
    }

    override fun onCancelClicked(dialog: Dialog?) {
        dialog?.cancel()
    }
}
