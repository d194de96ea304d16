/*
 * Maps a checkbox on the notification settings screen to a call on the activity's presenter model,
 * picking the setting by the order index given at construction. Every branch passes the new
 * checked state straight through. Indices 1–4 and 7–13 each update one push option, 5 sets all
 * social options together, and 0 and 6 switch vibrating and joined-event reminders. Any other
 * index toggles all push notifications through the presenter itself.
 */
package app.ui.listeners

import android.widget.CompoundButton

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity

/** Listener for checked states of all checkboxes in the notifications screen */
class NotificationSettingsCheckedListener(private val activity: NotificationSettingsActivity,
                                          private val order: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * The effect depends only on order and isChecked, so one class serves many checkboxes and each
     * caller must supply the matching index.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Indices are not grouped by feature: social options sit at 1–4 and 8–13, while 6 and 7
        // concern events.
        when (order) {
            // Switch vibrating on or off.
            0 -> activity.presenter.model.switchVibrating(isChecked)
            // UserSettings regarding social feature notifications.
            1 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG, isChecked)
            2 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER, isChecked)
            3 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION, isChecked)
            4 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT, isChecked)
            // Social feature main checkbox toggle
            5 -> activity.presenter.model.setPushNotificationsForAllSocialOptionsState(isChecked)
            // Reminders for joined events on/off
            6 -> activity.presenter.model.setJoinedEventsReminderState(isChecked)
            // Event booking uses the same per-option setter as the social options, unlike the
            // joined-event reminder at 6.
            7 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING, isChecked)

            8 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES, isChecked)

            // Comment push notifications
            9 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG, isChecked)
            10 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG, isChecked)
            11 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT, isChecked)
            12 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT, isChecked)

            // Example: order 14, or a negative order, falls through to the else branch and
            // switches every push notification.
            13 -> activity.presenter.model.setIndividualPushNotificationsState(UserSettings.UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE, isChecked)
            // Switch all push notifications on/off
            else -> activity.presenter.onNotificationsChecked(isChecked)
        }
    }
}
