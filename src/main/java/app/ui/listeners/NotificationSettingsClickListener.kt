package app.ui.listeners

import android.view.View

import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity

/** Listener purely for clicks on the reminder settings */
class NotificationSettingsClickListener(private val activity: NotificationSettingsActivity,
                                        private val order: Int) :
        View.OnClickListener {

    /**
     * Only order 0 opens the time picker; every other value, including negatives, opens the
     * reminder-in-advance dialog.
     */
    override fun onClick(v: View?) {
        when (order) {
            0 -> // Set reminder time
                activity.presenter.showTimePicker()
            else -> // Set reminder in advance setting
                activity.presenter.showReminderInAdvanceDialog()
        }
    }
}
