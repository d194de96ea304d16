/*
 * Keeps the notification settings in two places: push options are the account's UserSettings,
 * fetched from and sent to the API, while the main switch, vibration and booked-event reminder
 * live in the shared prefs. loadUserSettings must succeed before any push option can change, as
 * updateOptions works on the cached userSettings. Changing the booked-event reminder writes its
 * pref, then starts rescheduling reminders on the IO dispatcher.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.usersettings.requestbody.UserSettingsRequestBody
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.common.extensions.subscribeAndForget
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import javax.inject.Inject

/**
 * The notification settings: the push options are the user's account settings on the API (each
 * change is sent at once), the rest are kept on the device.
 */
class NotificationSettingsModel @Inject constructor() {

    @Inject
    lateinit var userSettingsRequester: UserSettingsRequester

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    /** The settings last loaded or changed; null until loaded. */
    var userSettings: UserSettings? = null

    /**
     * The cache is set only on success; a failed load leaves userSettings as it was.
     */
    fun loadUserSettings(): Single<UserSettings> =
        userSettingsRequester.getUserSettings().doOnSuccess { userSettings = it }

    /**
     * Defaults to true when the pref was never written, as does isVibrating.
     */
    val isNotificationsEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, true)

    fun setNotificationsEnabled(enabled: Boolean) {
        VelratoAppBase.prefs.putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled)
    }

    val isVibrating: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_VIBRATE, true)

    fun switchVibrating(enabled: Boolean) {
        VelratoAppBase.prefs.putBoolean(KEY_VIBRATE, enabled)
    }

    val isBookedEventReminderEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean(ReminderNotificationController.PREF_BOOKED_EVENT_REMINDER_ENABLED, true)

    /**
     * An unset pref falls back to the controller's default seconds, which fromSeconds then maps to
     * a lead time.
     */
    val bookedEventReminder: ReminderInAdvance
        get() = ReminderInAdvance.fromSeconds(
            VelratoAppBase.prefs.getInt(
                ReminderNotificationController.PREF_BOOKED_EVENT_REMINDER_SECONDS,
                ReminderNotificationController.DEFAULT_REMINDER_SECONDS
            )
        )

    /**
     * The pref is written before rescheduling, so the new state is already stored when
     * scheduleReminders runs; setBookedEventReminder keeps the same order.
     */
    fun setJoinedEventsReminderState(enabled: Boolean) {
        VelratoAppBase.prefs.putBoolean(ReminderNotificationController.PREF_BOOKED_EVENT_REMINDER_ENABLED, enabled)
        rescheduleEventReminders()
    }

    fun setBookedEventReminder(reminder: ReminderInAdvance) {
        VelratoAppBase.prefs.putInt(ReminderNotificationController.PREF_BOOKED_EVENT_REMINDER_SECONDS, reminder.seconds)
        rescheduleEventReminders()
    }

    fun setIndividualPushNotificationsState(option: UserSettingsOption, enabled: Boolean) {
        updateOptions(listOf(option), enabled)
    }

    /**
     * Covers the ten social options at once; PUSH_SCHEDULE_EVENT_BOOKING is not among them and
     * changes only through the individual setter.
     */
    fun setPushNotificationsForAllSocialOptionsState(enabled: Boolean) {
        updateOptions(SOCIAL_OPTIONS, enabled)
    }

    /** Unchanged values are not sent again; nothing is sent before the settings were loaded. */
    private fun updateOptions(options: List<UserSettingsOption>, enabled: Boolean) {
        val current = userSettings ?: return
        // Options are stored as ints, 1 for on and 0 for off.
        val value = if (enabled) 1 else 0
        var changed = current
        // Example: turning all social options on while only likes is off changes one value, so the
        // options differ and one request goes out with the whole settings object; if all ten were
        // already 1 the options compare equal and nothing is sent.
        options.forEach { changed = changed.withOption(it, value) }
        if (changed.options == current.options) return
        // The cache is replaced before the request, and the request's result is not read here, so
        // a failed PUT still leaves the new values in userSettings.
        userSettings = changed
        userSettingsRequester.putUserSettings(UserSettingsRequestBody(changed)).subscribeAndForget()
    }

    private fun rescheduleEventReminders() {
        // Each call makes a new scope on the IO dispatcher, tied to no lifecycle, and reschedules
        // from the current time.
        CoroutineScope(Dispatchers.IO).launch {
            reminderNotificationController.scheduleReminders(Timestamp.now())
        }
    }

    companion object {
        /** Read by the alarm receiver before it shows a reminder. */
        const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        const val KEY_VIBRATE = "notifications_vibrate"

        val SOCIAL_OPTIONS = listOf(
            UserSettingsOption.PUSH_SOCIAL_LIKES,
            UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG,
            UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG,
            UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT,
            UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT,
            UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE,
            UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG,
            UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER,
            UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION,
            UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT
        )
    }
}
