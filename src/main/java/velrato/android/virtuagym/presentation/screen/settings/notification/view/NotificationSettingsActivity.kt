/*
 * Runs the notification settings screen as the view half of a presenter pair. onCreate inflates
 * the layout, injects the presenter and dialog factory, styles the toolbar and insets, then ties
 * each checkbox, switch and reminder row to a shared listener class by an integer index. It then
 * registers itself as the presenter's view and pushes the initial reminder states. From then on
 * the presenter drives the screen through the show, hide and set methods below, and gets lifecycle
 * calls from onResume and onPause. Time and reminder choices come back through
 * NotificationTimeListener and presenter.setBookedEventReminder.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.view

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.fragment.app.DialogFragment
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.dialog.view.RadioGroupDialogImpl
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationSettingsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_notification_settings.*
import app.ui.listeners.NotificationSettingsCheckedListener
import app.ui.listeners.NotificationSettingsClickListener
import app.ui.listeners.NotificationTimeListener

/**
 * Every override here only changes widgets, and the presenter decides when each one is called.
 */
class NotificationSettingsActivity : BaseActivity(), NotificationSettingsView {

    /**
     * Filled by the inject call in onCreate, and read from then on; touching it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: NotificationSettingsPresenter

    /**
     * Supplies the context for the booked event reminder dialog.
     */
    @Inject
    lateinit var dialogFactory: DialogFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        // Runs after setContentView and before any use of presenter or dialogFactory, which stay
        // uninitialized until this call.
        Injector.getActivityComponent(this).inject(this)

        toolbar.setTitle(R.string.notifications)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.applyStatusBarPadding()
        scroll_view.attachScrollListener(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        scroll_view.applyHorizontalInsets()

        // The vibrate switch takes index 0 of the checked-change listener, while the checkbox map
        // below uses 1 to 13 and the notifications switch uses 14.
        vibrate_switch.setOnCheckedChangeListener(NotificationSettingsCheckedListener(this, 0))

        settings_checkbox_reminder_workout.postToParent()
        settings_checkbox_reminder_workout.setOnCheckedChangeListener(NotificationSettingsCheckedListener(this, 5))
        settings_checkbox_reminder_booked_events.postToParent()

        // The index selects which setting the shared listener updates
        mapOf(
                settings_checkbox_reminder_booked_events to 6,
                checkbox_schedule_event to 7,
                checkbox_like to 8,
                checkbox_social_comments_group_messages to 9,
                checkbox_social_comments_blog to 10,
                checkbox_social_comments_group_messages_comment to 11,
                checkbox_social_comments_blog_comment to 12,
                checkbox_social_private_message to 13,
                checkbox_social_new_group_message to 1,
                checkbox_social_follower to 2,
                checkbox_social_new_profile_message to 3,
                checkbox_social_achievement to 4
        ).forEach {
            (checkbox, index) ->
            checkbox.setOnCheckedChangeListener(NotificationSettingsCheckedListener(this, index))
        }
        // The click listener uses its own index range: 0 for the workout reminder row, 1 for the
        // joined event reminder row.
        workout_reminder_container.setOnClickListener(
                NotificationSettingsClickListener(this, 0)
        )
        joined_event_reminder_container.setOnClickListener(
                NotificationSettingsClickListener(this, 1)
        )
        notifications_disabled_text.setOnDebouncedClick {
            presenter.externalActionHandler.navigateToAppNotificationsSettings()
        }
        // Inside this block, unqualified names such as view, clubFeatures and model resolve to the
        // presenter's members.
        with(presenter) {
            // The view must be assigned before the next lines, which call methods back on this
            // activity through it.
            view = this@NotificationSettingsActivity
            // With the schedule feature off, its header and checkbox are removed, and the index-7
            // listener can no longer be reached by a tap.
            if (!clubFeatures.isScheduleEnabled) {
                view.hideScheduleEventSection()
            }
            // The workout reminder state comes from the notification controller, while the booked
            // event reminder state comes from the presenter's model.
            view.setWorkoutReminderChecked(notificationController.hasReminderForActivityCalendar())
            view.setBookedEventReminderChecked(model.isBookedEventReminderEnabled)
        }
    }

    /**
     * The presenter receives onResume only after the activity has resumed, and onPause right after
     * the activity pauses.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Unlike the notifications switch, this checkbox keeps its listener attached. Setting a value
     * different from the current one therefore reaches the index-8 listener just as a tap would.
     */
    override fun setLikeChecked(isChecked: Boolean) {
        checkbox_like.isChecked = isChecked
    }

    override fun setSocialCommentsBlogChecked(isChecked: Boolean) {
        checkbox_social_comments_blog.isChecked = isChecked
    }

    override fun setSocialCommentsGroupMessagesCommentChecked(isChecked: Boolean) {
        checkbox_social_comments_group_messages_comment.isChecked = isChecked
    }

    override fun setSocialCommentsBlogCommentChecked(isChecked: Boolean) {
        checkbox_social_comments_blog_comment.isChecked = isChecked
    }

    override fun setSocialPrivateMessageChecked(isChecked: Boolean) {
        checkbox_social_private_message.isChecked = isChecked
    }

    override fun setSocialNewGroupMessageChecked(isChecked: Boolean) {
        checkbox_social_new_group_message.isChecked = isChecked
    }

    override fun setSocialFollowerChecked(isChecked: Boolean) {
        checkbox_social_follower.isChecked = isChecked
    }

    override fun setSocialNewProfileMessageChecked(isChecked: Boolean) {
        checkbox_social_new_profile_message.isChecked = isChecked
    }

    override fun setSocialAchievementChecked(isChecked: Boolean) {
        checkbox_social_achievement.isChecked = isChecked
    }

    override fun setSocialCommentsGroupMessagesChecked(isChecked: Boolean) {
        checkbox_social_comments_group_messages.isChecked = isChecked
    }

    override fun setScheduleEventChecked(isChecked: Boolean) {
        checkbox_schedule_event.isChecked = isChecked
    }

    override fun setWorkoutReminderChecked(isChecked: Boolean) {
        settings_checkbox_reminder_workout.isChecked = isChecked
    }

    override fun setBookedEventReminderChecked(isChecked: Boolean) {
        settings_checkbox_reminder_booked_events.isChecked = isChecked
    }

    override fun setWorkoutReminderValue(value: String) {
        settings_reminder_workout_value.text = value
    }

    /**
     * The text comes from the enum's own display conversion, so it matches the labels offered in
     * the reminder dialog.
     */
    override fun setBookedEventReminder(bookedEventReminder: ReminderInAdvance) {
        settings_reminder_booked_events.text = bookedEventReminder.toDisplayableString(this)
    }

    /**
     * The listener is detached while the state is set, so a value pushed by the presenter does not
     * fire the index-14 listener and echo back as a user change. It is then reattached so later
     * taps are reported.
     */
    override fun setNotificationsSwitchChecked(isChecked: Boolean) {
        notifications_switch.setOnCheckedChangeListener(null)
        notifications_switch.isChecked = isChecked
        notifications_switch.setOnCheckedChangeListener(NotificationSettingsCheckedListener(this, 14))
    }

    override fun setVibrateEnabled(isEnabled: Boolean) {
        vibrate_switch.isChecked = isEnabled
    }

    override fun showNoConnection() {
        no_connection.setVisible()
    }

    override fun hideNoConnection() {
        no_connection.setGone()
    }

    override fun showNotificationsDisabledText() {
        notifications_disabled_text.setVisible()
    }

    override fun hideNotificationsDisabledText() {
        notifications_disabled_text.setGone()
    }

    override fun showScrollView() {
        scroll_view.setVisible()
    }

    override fun hideScrollView() {
        scroll_view.setGone()
    }

    override fun hideLoader() {
        loader.setGone()
    }

    override fun showLoader() {
        loader.setVisible()
    }

    override fun showReminderSection() {
        // The reminders header is shown and hidden together with the workout reminder row.
        workout_reminder_container.setVisible()
        settings_header_reminders.setVisible()
    }

    override fun hideReminderSection() {
        workout_reminder_container.setGone()
        settings_header_reminders.setGone()
    }

    /**
     * Because the workout row is made visible just above, the visibility check always passes, and
     * the divider between the two rows is shown too.
     */
    override fun showBookedEventReminder() {
        workout_reminder_container.setVisible()
        joined_event_reminder_container.setVisible()
        if (workout_reminder_container.visibility == View.VISIBLE) {
            workout_reminder_divider.setVisible()
        }
    }

    override fun hideBookedEventReminder() {
        // When the workout row is already gone, the divider keeps whatever visibility it had.
        if (workout_reminder_container.visibility == View.VISIBLE) {
            workout_reminder_divider.setGone()
        }
        joined_event_reminder_container.setGone()
    }

    override fun showPushCheckboxes() {
        push_checkboxes.setVisible()
    }

    override fun hidePushCheckboxes() {
        push_checkboxes.setGone()
    }

    override fun showVibrateSwitch() {
        vibrate_switch.setVisible()
    }

    override fun hideVibrateSwitch() {
        vibrate_switch.setGone()
    }

    override fun hideScheduleEventSection() {
        notification_header_schedule.setGone()
        checkbox_schedule_event.setGone()
    }

    /**
     * The exit animation is set after super.finish so that it replaces the default transition for
     * this close.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Values set in apply are held only in the fragment's fields, and the "timePicker" tag names
     * it in the fragment manager.
     */
    override fun showTimePicker(hourOfDay: Int, minute: Int) {
        val timePicker = TimePickerFragment().apply {
            this.hourOfDay = hourOfDay
            this.minute = minute
            listener = NotificationTimeListener(this@NotificationSettingsActivity)
        }
        timePicker.show(supportFragmentManager, "timePicker")
    }

    /**
     * The dialog options follow the enum's declaration order. The preselected index and the
     * returned selection both index into values(), so a reminder that is the third constant
     * appears as index 2 and comes back as values()[2].
     */
    override fun showBookedEventReminderDialog(selectedReminder: ReminderInAdvance) {
        RadioGroupDialogImpl(
                dialogFactory.getContext(),
                getString(R.string.joined_event_reminder),
                ReminderInAdvance.values().map { it.toDisplayableString(this) },
                object : RadioGroupDialog.Listener {
                    // The presenter gets the chosen enum constant rather than the raw index.
                    override fun onReminderSelected(selection: Int) {
                        presenter.setBookedEventReminder(ReminderInAdvance.values()[selection])
                    }
                },
                ReminderInAdvance.values().indexOf(selectedReminder)
        ).show()
    }

    companion object {
        /**
         * Callers open this screen through this intent, which carries no extras.
         */
        fun getCallingIntent(context: Context): Intent = Intent(context, NotificationSettingsActivity::class.java)
    }

    /**
     * Holds the picker's start time and callback in plain fields, not in arguments. A fragment the
     * system recreates therefore starts with hour and minute at 0 and no listener.
     */
    class TimePickerFragment : DialogFragment() {
        /**
         * Stays 0 until showTimePicker sets it before show.
         */
        internal var hourOfDay: Int = 0
        internal var minute: Int = 0
        /**
         * Set by showTimePicker, or by onCreateDialog when the fragment was recreated and this was
         * never assigned.
         */
        internal lateinit var listener: TimePickerDialog.OnTimeSetListener

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A picker the system rebuilt (after a rotation) reports to the rebuilt screen; the
            // dialog restores the time shown itself.
            if (!this::listener.isInitialized) {
                // Assumes the fragment is hosted by NotificationSettingsActivity; any other host
                // makes this cast throw ClassCastException.
                listener = NotificationTimeListener(requireActivity() as NotificationSettingsActivity)
            }
            // is24HourFormat picks the 12- or 24-hour clock from the device setting.
            return TimePickerDialog(
                    context,
                    listener,
                    hourOfDay,
                    minute,
                    DateFormat.is24HourFormat(activity)
            )
        }
    }
}
