/*
 * Stores the daily workout reminder's on/off state and time of day in the shared prefs; until
 * changed it is off and set to 9:00.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The daily reminder of the activity calendar's workout: whether it is on, and its time of day. */
class WorkoutReminderController @Inject constructor() {

    fun hasReminderForActivityCalendar(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_ENABLED, false)

    fun setReminderForActivityCalendar(enabled: Boolean) {
        VelratoAppBase.prefs.putBoolean(KEY_ENABLED, enabled)
    }

    val hour: Int
        get() = VelratoAppBase.prefs.getInt(KEY_HOUR, DEFAULT_HOUR)

    val minute: Int
        get() = VelratoAppBase.prefs.getInt(KEY_MINUTE, 0)

    fun setReminderTime(hour: Int, minute: Int) {
        // Hour and minute are written as given, in two separate pref writes, with no range check
        // here.
        VelratoAppBase.prefs.putInt(KEY_HOUR, hour)
        VelratoAppBase.prefs.putInt(KEY_MINUTE, minute)
    }

    companion object {
        const val KEY_ENABLED = "workout_reminder_enabled"
        const val KEY_HOUR = "workout_reminder_hour"
        const val KEY_MINUTE = "workout_reminder_minute"
        const val DEFAULT_HOUR = 9
    }
}
