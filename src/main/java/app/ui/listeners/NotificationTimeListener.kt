/*
 * Passes the hour and minute chosen in a time picker dialog to the settings presenter as the
 * reminder time.
 */
package app.ui.listeners

import android.app.TimePickerDialog
import android.widget.TimePicker

import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity

class NotificationTimeListener(private val activity: NotificationSettingsActivity) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minute: Int) {
        activity.presenter.setReminderTime(hourOfDay, minute)
    }
}
