package velrato.android.virtuagym.data.notification.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * Alarms do not survive a reboot: once the device is up again the reminder of the next booked
 * event is armed anew. The reminder controller enables this receiver when it arms an alarm.
 */
class ReminderBootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED || !VelratoAppBase.prefs.isLoggedIn) {
            return
        }
        Injector.getApplicationComponent().injectReminderBootReceiver(this)
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                reminderNotificationController.scheduleReminders(Timestamp.now())
            } finally {
                pendingResult.finish()
            }
        }
    }
}
