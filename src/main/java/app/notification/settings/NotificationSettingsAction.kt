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

    private fun onLoadError(throwable: Throwable?) {
      presenter.view.hideLoader()
      presenter.view.disablePushOptions()
      presenter.view.disableReminderOptions()
      // After a failed load, the warning is shown only when push is enabled on the device, since
      // the options are disabled anyway.
      if (presenter.pushState().isPushEnabled) {
        presenter.view.showPushWarning()
      }
    }

    private fun showSettings(resultAndSettingsPair: Pair<*, *>) {
      // The pair holds the reminder-enabled flag first and the UserSettings second.
      val userSettings = resultAndSettingsPair.second as UserSettings
      val appContext = VelratoAppBase.instance.applicationContext
      val reminderTime = presenter.reminderState().reminderTime
      // The device's 24-hour setting, read through the application context, decides the time
      // format.
      presenter.view.showReminderTime(presenter.formatTime(reminderTime.hour, reminderTime.minute, DateFormat.is24HourFormat(appContext)))
      presenter.view.showPushEnabled(presenter.pushState().settings().isEnabled())
      // An option counts as on only when its stored value is exactly 1; any other value shows it
      // as off.
      presenter.view.setScheduleEventBooking(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING) == 1)
      presenter.view.setSocialLikes(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES) == 1)
      presenter.view.setSocialCommentAfterGroupMsg(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG) == 1)
      presenter.view.setSocialCommentAfterBlog(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG) == 1)
      presenter.view.setSocialCommentAfterGroupComment(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT) == 1)
      presenter.view.setSocialCommentAfterBlogComment(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT) == 1)
      presenter.view.setSocialPrivateMessage(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE) == 1)
      presenter.view.setSocialNewGroupMsg(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG) == 1)
      presenter.view.setSocialNewFollower(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER) == 1)
      presenter.view.setSocialProfileReaction(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION) == 1)
      presenter.view.setSocialAchievement(userSettings.getOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT) == 1)
      // The loader is hidden only after every field has been filled, so a partly filled form is
      // never shown.
      presenter.view.hideLoader()
      presenter.view.showSettingsForm()
      if (presenter.pushState().isPushEnabled) {
        presenter.view.enablePushOptions()
      } else {
        presenter.view.disablePushOptions()
      }

      // Reminder options follow the push state, not the reminder flag read below.
      if (presenter.pushState().isPushEnabled) {
        presenter.view.enableReminderOptions()
      } else {
        presenter.view.disableReminderOptions()
      }

      // The reminder's on or off display depends only on this flag.
      val enabled = resultAndSettingsPair.first as Boolean
      if (enabled) {
        presenter.view.showReminderEnabled()
      } else {
        presenter.view.showReminderDisabled()
      }
    }
  }
