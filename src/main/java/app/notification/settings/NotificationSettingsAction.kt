/*
 * Drives a notification settings screen from RxJava results, with caseIndex choosing the handler.
 * Index 0 handles a failed load; any other index expects a Pair whose first element is a Boolean
 * for the workout reminder and whose second element is UserSettings. Both paths hide the loader.
 * In both paths, how the push and reminder sections appear depends on the model's device-level
 * isNotificationsEnabled flag: a successful load shows or hides them by that flag, and a failed
 * load always hides them.
 */
package app.notification.settings

import android.text.format.DateFormat
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationSettingsPresenter
import rx.functions.Action1

class NotificationSettingsAction(val presenter: NotificationSettingsPresenter, val caseIndex: Int) : Action1<Any?> {
    override fun call(objectToEvaluate: Any?) {
      // The handler is chosen by the index given at construction.
      when(caseIndex) {
        0 -> {
          onLoadError(objectToEvaluate as Throwable?)
        }
        else -> {
          showSettings(objectToEvaluate as Pair<*, *>)
        }
      }
    }

    /**
     * On failure the scroll view is never shown, and both sections are hidden whatever the
     * notification flag is.
     */
    private fun onLoadError(throwable: Throwable?) {
      presenter.view.hideLoader()
      presenter.view.hidePushCheckboxes()
      presenter.view.hideReminderSection()
      // After a failed load, the warning is shown only when push is disabled on the device, since
      // the options are disabled anyway.
      if (!presenter.model.isNotificationsEnabled) {
        presenter.view.showNotificationsDisabledText()
      }
    }

    private fun showSettings(resultAndSettingsPair: Pair<*, *>) {
      // The pair's second element must be UserSettings and its first a Boolean, or these casts
      // throw.
      val userSettings = resultAndSettingsPair.second as UserSettings
      val appContext = VelratoAppBase.instance.applicationContext
      // The reminder time comes from the hour and minute on notificationController and is
      // formatted by the presenter.
      val reminderTime = presenter.notificationController
      presenter.view.setWorkoutReminderValue(presenter.formatTime(reminderTime.hour, reminderTime.minute))
      presenter.view.setNotificationsSwitchChecked(presenter.model.isNotificationsEnabled)
      // A box is checked only when the option equals exactly 1; any other value, such as 0 or 2,
      // leaves it unchecked.
      presenter.view.setScheduleEventChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING) == 1)
      presenter.view.setLikeChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES) == 1)
      presenter.view.setSocialCommentsGroupMessagesChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG) == 1)
      presenter.view.setSocialCommentsBlogChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG) == 1)
      presenter.view.setSocialCommentsGroupMessagesCommentChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT) == 1)
      presenter.view.setSocialCommentsBlogCommentChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT) == 1)
      presenter.view.setSocialPrivateMessageChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE) == 1)
      presenter.view.setSocialNewGroupMessageChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG) == 1)
      presenter.view.setSocialFollowerChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER) == 1)
      presenter.view.setSocialNewProfileMessageChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION) == 1)
      presenter.view.setSocialAchievementChecked(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT) == 1)
      presenter.view.hideLoader()
      presenter.view.showScrollView()
      // The checkboxes and the reminder section are always shown together or hidden together,
      // following the same device flag.
      if (presenter.model.isNotificationsEnabled) {
        presenter.view.showPushCheckboxes()
      } else {
        presenter.view.hidePushCheckboxes()
      }

      if (presenter.model.isNotificationsEnabled) {
        presenter.view.showReminderSection()
      } else {
        presenter.view.hideReminderSection()
      }

      // The reminder switch follows the pair's first element, not the device flag: a pair of
      // (true, settings) with notifications disabled checks the switch while its section stays
      // hidden.
      val enabled = resultAndSettingsPair.first as Boolean
      if (enabled) {
        presenter.view.setWorkoutReminderChecked(true)
      } else {
        presenter.view.setWorkoutReminderChecked(false)
      }
    }
  }
