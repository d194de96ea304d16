/*
 * Handles the reminder alarm broadcast: after injection it drops the intent unless a user is
 * logged in and the type extra matches, posts a reminder notification built from the intent's
 * extras when notifications are on, and then, on an IO coroutine, asks the reminder controller to
 * plan reminders from just after this event's start, keeping the broadcast alive with goAsync
 * until that returns.
 */
package velrato.android.virtuagym.domain.reminder

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.notification.NotificationType
import velrato.android.features.habits.domain.HabitReminderInteractor
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Fires the reminder of a booked club event (alarm type 192673, armed by the reminder
 * controller), then arms the reminder of the next booked event.
 */
class AlarmReceiver : BroadcastReceiver() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var habitReminderInteractor: HabitReminderInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    override fun onReceive(context: Context, intent: Intent) {
        // Fields are filled here, so none of them may be read before this call.
        Injector.getApplicationComponent().injectAlarmReceiver(this)
        // A missing type extra reads as 0, which does not match, so such intents are ignored and
        // no further reminder is planned.
        if (!userDetails.isLoggedIn || intent.getIntExtra(EXTRA_ALARM_TYPE, 0) != ALARM_TYPE_EVENT) {
            return
        }
        // When this is switched off, the reminder is not shown, but the next one is still planned;
        // an unset preference counts as on.
        if (VelratoAppBase.prefs.getBoolean("notifications_enabled", true)) {
            showEventReminder(context, intent)
        }
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The event just reminded of must not be picked again.
                val eventStart = Timestamp.fromSeconds(intent.getLongExtra(EXTRA_EVENT_START_SECONDS, 0))
                // Example: a start of 3600 s is 3,600,000 ms, so planning starts at 3,601,000 ms;
                // a missing start extra gives 1000 ms.
                reminderNotificationController.scheduleReminders(Timestamp.fromMillis(eventStart.getMillis() + 1000))
            } finally {
                // This is in finally so the broadcast is released even when planning throws.
                pendingResult.finish()
            }
        }
    }

    private fun showEventReminder(context: Context, intent: Intent) {
        // Without a name, nothing is posted.
        val name = intent.getStringExtra(EXTRA_EVENT_NAME) ?: return
        val start = Timestamp.fromSeconds(intent.getLongExtra(EXTRA_EVENT_START_SECONDS, 0))
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val contentIntent = launchIntent?.let {
            // Every reminder uses the same request code, so they share one PendingIntent that
            // UPDATE_CURRENT refreshes; a null launch intent leaves the notification without a tap
            // action.
            PendingIntent.getActivity(context, ALARM_TYPE_EVENT, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        val notification = NotificationCompat.Builder(context, NotificationType.CLASS_REMINDER.notificationChannel)
            .setSmallIcon(R.drawable.exercise_icon_white)
            .setContentTitle(name)
            .setContentText(context.getString(R.string.event_reminder_text, name, start.getTimeString()))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setColor(VelratoAppBase.getGradientStartColor(context))
            .setContentIntent(contentIntent)
            .build()
        // One notification per event, so reminders of two events do not replace each other.
        val eventId = intent.getStringExtra(EXTRA_EVENT_GUID) ?: name
        // The tag varies per event while the id is fixed; events without a guid but with the same
        // name share a tag, so the later one replaces the earlier.
        NotificationManagerCompat.from(context).notify(eventId, ALARM_TYPE_EVENT, notification)
    }

    companion object {
        const val ALARM_TYPE_EVENT = 192673
        const val EXTRA_ALARM_TYPE = "alarm_type"
        const val EXTRA_EVENT_GUID = "event_guid"
        const val EXTRA_EVENT_NAME = "event_name"
        const val EXTRA_EVENT_START_SECONDS = "event_timestamp_seconds"
    }
}
