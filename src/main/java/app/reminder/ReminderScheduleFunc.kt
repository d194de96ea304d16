/*
 * Serves as an RxJava 1 function with two modes, selected by the constructor flag. Mode 0 maps a
 * Boolean input to true only when it is true and the user lacks coaching features, for use as a
 * check in a chain. Any other mode takes a list of diary events and schedules a reminder alarm for
 * the first one at its start minus the controller's lead time. The alarm is skipped when that time
 * has passed. This mode always returns true, whether or not an alarm was set.
 */
package app.reminder

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import rx.functions.Func1

class ReminderScheduleFunc : Func1<Any, Any> {

    private val reminderNotificationController: ReminderNotificationController
    private val type: Int

    constructor (reminderNotificationController: ReminderNotificationController, flag: Int) {
        this.reminderNotificationController = reminderNotificationController
        this.type = flag
    }

    override fun call(input: Any): Any {
        when (type) {
            0 -> {
                // The input is cast to Boolean, so a non-Boolean input throws ClassCastException.
                return if (input as Boolean && !reminderNotificationController.userDetails.hasCoachingFeatures()) {
                    true
                } else {
                    false
                }
            }
            else -> {
                // Only the first event is used, so the list's order decides which event gets the
                // reminder, and an empty list schedules nothing.
                val diaryEventItems = input as List<DiaryEventItem>

                if (diaryEventItems.isNotEmpty()) {
                    val diaryEventItem = diaryEventItems.first()
                    // This is the event start minus the reminder lead time, which is the epoch
                    // time at which the reminder should fire.
                    val alarmTimeSeconds =
                        diaryEventItem.startTimestamp.getSeconds() - reminderNotificationController.reminderLeadTime().getSeconds()
                    // Compares now against that alarm time, so the alarm is scheduled only when it
                    // is not already in the past.
                    if (Timestamp.Factory.now().getSeconds() <= alarmTimeSeconds) {
                        // For example, with a start of 10000 s and a lead time of 900 s, the alarm
                        // time is 9100 s. Because the check uses <=, it is still scheduled when
                        // now is exactly 9100 s.
                        val timestamp = Timestamp.Factory.fromSeconds(alarmTimeSeconds)
                        val intent = Intent(reminderNotificationController.context, AlarmReceiver::class.java)
                        // The same constant is used as the alarm_type extra and as the
                        // PendingIntent request code below.
                        intent.putExtra(
                            "alarm_type",
                            192673
                        )
                        intent.putExtra("event_guid", diaryEventItem.eventId)
                        intent.putExtra("event_name", diaryEventItem.name)
                        intent.putExtra(
                            "event_timestamp_seconds",
                            diaryEventItem.startTimestamp.getSeconds()
                        )
                        intent.putExtra(
                            "event_club_id",
                            diaryEventItem.clubId
                        )
                        // PendingIntent matching ignores extras, so FLAG_CANCEL_CURRENT cancels
                        // any earlier pending intent for AlarmReceiver with this request code.
                        // Each new reminder replaces the previous one rather than adding another.
                        // FLAG_IMMUTABLE fixes the extras set above.
                        val pendingIntent = PendingIntent.getBroadcast(
                            reminderNotificationController.context,
                            192673,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // ReminderBootReceiver is enabled before every scheduled alarm.
                        // DONT_KILL_APP keeps the component state change from killing the running
                        // app.
                        val componentName =
                            ComponentName(reminderNotificationController.context, ReminderBootReceiver::class.java)
                        reminderNotificationController.context
                            .packageManager
                            .setComponentEnabledSetting(
                                componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP
                            )
                        // The alarm time is converted from seconds to milliseconds via Timestamp
                        // before being passed to the controller.
                        reminderNotificationController.scheduleAlarm(timestamp.getMillis(), pendingIntent, true)
                    }
                }
            }
        }
        return true
    }
}
