/*
 * Presents the notification settings screen. onResume reads the device-side values from the model
 * and the workout reminder controller and sets section visibility from the main switch. Then, if
 * online, it loads the account's push options from the API, showing a loader meanwhile and the
 * push checkboxes once loaded. Offline or after a failed load, the checkboxes stay hidden and a
 * no-connection message shows beside the device settings. Changes go to the model or controller
 * first and are then reflected in the view; onPause clears the pending load.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import android.content.Context
import android.text.format.DateFormat
import androidx.core.app.NotificationManagerCompat
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.screen.settings.notification.model.NotificationSettingsModel
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import velrato.android.virtuagym.presentation.screen.settings.notification.model.WorkoutReminderController
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsView
import java.util.Calendar
import javax.inject.Inject

/**
 * The notification settings: the main switch, vibration, the push options of the account and the
 * reminders. Push options need the API; without a connection only the device settings show.
 */
class NotificationSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var model: NotificationSettingsModel

    @Inject
    lateinit var notificationController: WorkoutReminderController

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var context: Context

    lateinit var view: NotificationSettingsView

    private val subscriptions = CompositeSubscription()

    /** Shown again on every return, as the system notification settings may have changed. */
    fun onResume() {
        // This reads the system-level permission for the app's notifications, separate from the
        // app's own main switch read from the model below.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            view.hideNotificationsDisabledText()
        } else {
            view.showNotificationsDisabledText()
        }
        view.setNotificationsSwitchChecked(model.isNotificationsEnabled)
        view.setVibrateEnabled(model.isVibrating)
        view.setBookedEventReminder(model.bookedEventReminder)
        view.setWorkoutReminderValue(formatTime(notificationController.hour, notificationController.minute))
        // Runs before loading, when model.userSettings may still be null, so the push checkboxes
        // appear here only if the model already holds settings from an earlier load.
        showNotificationSections(model.isNotificationsEnabled)

        if (!networkDetector.isConnected()) {
            view.hideLoader()
            view.hidePushCheckboxes()
            view.showNoConnection()
            view.showScrollView()
            return
        }
        view.hideNoConnection()
        view.showLoader()
        // The scroll view stays hidden while loading and comes back in both outcomes.
        view.hideScrollView()
        subscriptions.add(
            model.loadUserSettings()
                .applyDefaultSchedulers()
                .subscribe({ settings ->
                    showPushOptions(settings)
                    view.hideLoader()
                    view.showScrollView()
                }, {
                    view.hideLoader()
                    view.hidePushCheckboxes()
                    view.showNoConnection()
                    view.showScrollView()
                })
        )
    }

    fun onPause() {
        // clear, unlike unsubscribe, keeps the CompositeSubscription usable, so the next onResume
        // can add a new load; it also stops a pending load from reaching the view after pause.
        subscriptions.clear()
    }

    fun onNotificationsChecked(isChecked: Boolean) {
        model.setNotificationsEnabled(isChecked)
        // The switch is stored first, then the sections are shown or hidden to match.
        showNotificationSections(isChecked)
    }

    fun showTimePicker() {
        view.showTimePicker(notificationController.hour, notificationController.minute)
    }

    fun showReminderInAdvanceDialog() {
        view.showBookedEventReminderDialog(model.bookedEventReminder)
    }

    fun setReminderTime(hourOfDay: Int, minute: Int) {
        notificationController.setReminderTime(hourOfDay, minute)
        // Only the stored time and the shown text change here; this presenter schedules nothing
        // for the workout reminder.
        view.setWorkoutReminderValue(formatTime(hourOfDay, minute))
    }

    fun setBookedEventReminder(reminder: ReminderInAdvance) {
        // The model stores the lead time and reschedules event reminders before the view shows the
        // new value.
        model.setBookedEventReminder(reminder)
        view.setBookedEventReminder(reminder)
    }

    /** With the main switch off, only the switch itself stays. */
    private fun showNotificationSections(enabled: Boolean) {
        if (enabled) {
            view.showVibrateSwitch()
            view.showReminderSection()
            // The booked-event reminder row needs the club's schedule feature, so clubs without it
            // never see the row, even with notifications on.
            if (clubFeatures.isScheduleEnabled) {
                view.showBookedEventReminder()
            } else {
                view.hideBookedEventReminder()
            }
            // Push checkboxes need loaded settings; when they are missing, showPushOptions shows
            // the checkboxes once a load succeeds.
            if (model.userSettings != null) {
                view.showPushCheckboxes()
            }
        } else {
            view.hideVibrateSwitch()
            view.hideReminderSection()
            view.hideBookedEventReminder()
            view.hidePushCheckboxes()
        }
    }

    private fun showPushOptions(settings: UserSettings) {
        // Only the value 1 counts as on; 0 or any other value leaves the box unchecked.
        fun on(option: UserSettingsOption) = settings.getOption(option) == 1
        view.setScheduleEventChecked(on(UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING))
        view.setLikeChecked(on(UserSettingsOption.PUSH_SOCIAL_LIKES))
        view.setSocialCommentsGroupMessagesChecked(on(UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG))
        view.setSocialCommentsBlogChecked(on(UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG))
        view.setSocialCommentsGroupMessagesCommentChecked(on(UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT))
        view.setSocialCommentsBlogCommentChecked(on(UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT))
        view.setSocialPrivateMessageChecked(on(UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE))
        view.setSocialNewGroupMessageChecked(on(UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG))
        view.setSocialFollowerChecked(on(UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER))
        view.setSocialNewProfileMessageChecked(on(UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION))
        view.setSocialAchievementChecked(on(UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT))
        // The checked states are set even with the main switch off, so turning the switch on later
        // shows the right values.
        if (model.isNotificationsEnabled) {
            view.showPushCheckboxes()
        }
    }

    /** In the device's 12- or 24-hour format. */
    fun formatTime(hourOfDay: Int, minute: Int): String {
        // Example: 14 and 5 on today's date give 14:05 on a 24-hour device and a 12-hour time such
        // as 2:05 PM otherwise; seconds are left as they were.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        }
        return DateFormat.getTimeFormat(context).format(calendar.time)
    }
}
