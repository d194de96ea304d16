package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.dorrinor.RxContinuation
import app.reminder.ReminderScheduleFunc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import javax.inject.Inject

/**
 * Plans the reminder of the user's next booked club event. One alarm is armed at a time: the
 * event's start minus the lead time the user chose in the notification settings.
 */
class ReminderNotificationController @Inject constructor() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var clubFeatureRepository: ClubFeatureRepository

    /**
     * The reminder's lead time, as a span from the epoch: the alarm fires this long before the
     * event starts.
     */
    fun reminderLeadTime(): Timestamp = Timestamp.fromSeconds(
        VelratoAppBase.prefs.getInt(PREF_BOOKED_EVENT_REMINDER_SECONDS, DEFAULT_REMINDER_SECONDS).toLong()
    )

    /**
     * Arms the reminder of the first booked event that starts from [timestamp] on (now when null),
     * when the event reminders are on, the club has a schedule and the user is not a coach.
     */
    fun scheduleReminders(timestamp: Timestamp?) {
        val remindersOn = clubFeatures.isScheduleEnabled &&
            VelratoAppBase.prefs.getBoolean(PREF_BOOKED_EVENT_REMINDER_ENABLED, true)
        RxContinuation(timestamp, this).call(ReminderScheduleFunc(this, 0).call(remindersOn))
    }

    /**
     * Arms the reminder of the first booked event that starts from [timestamp] on; with none left,
     * the reminder armed for a cancelled booking goes.
     */
    suspend fun scheduleRemindersFrom(timestamp: Timestamp) {
        val events = diaryEventItemInteractor.getEventItems(
            timestamp,
            Timestamp.fromMillis(timestamp.getMillis() + TimeUnitDays.LOOKAHEAD_MILLIS)
        )
        if (events.isEmpty()) {
            PendingIntent.getBroadcast(context, AlarmReceiver.ALARM_TYPE_EVENT, Intent(context, AlarmReceiver::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
                ?.let { (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it) }
        }
        ReminderScheduleFunc(this, 1).call(events)
    }

    /** Exact alarms wake the device at the given time; the others may be batched by the system. */
    fun scheduleAlarm(triggerAtMillis: Long, pendingIntent: PendingIntent, exact: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (exact) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    /** Bookings may have changed while the app was open, so the reminder is planned again. */
    fun onAppBackgrounded() {
        if (!userDetails.isLoggedIn) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            scheduleReminders(Timestamp.now())
        }
    }

    private object TimeUnitDays {
        /** Only events of the coming four weeks are looked at. */
        const val LOOKAHEAD_MILLIS = 28L * 24 * 60 * 60 * 1000
    }

    companion object {
        const val PREF_BOOKED_EVENT_REMINDER_ENABLED = "booked_event_reminder_enabled"
        const val PREF_BOOKED_EVENT_REMINDER_SECONDS = "booked_event_reminder_seconds"
        const val DEFAULT_REMINDER_SECONDS = 60 * 60
    }
}
