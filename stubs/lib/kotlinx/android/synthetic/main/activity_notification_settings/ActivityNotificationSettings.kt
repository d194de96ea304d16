// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_notification_settings.
package kotlinx.android.synthetic.main.activity_notification_settings

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each of these reads calls findViewById anew instead of using the plugin's per-Activity view
 * cache, so every read costs a fresh lookup.
 */
val Activity.screen_container: LinearLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.loader: ProgressBar get() = findViewById(R.id.loader)!!
val Activity.no_connection: TextView get() = findViewById(R.id.no_connection)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.notifications_disabled_text: TextView get() = findViewById(R.id.notifications_disabled_text)!!
/**
 * As with every property here, !! throws NullPointerException at the read if the layout lacks the
 * id, where the plugin returns null.
 */
val Activity.notifications_switch: SwitchCompat get() = findViewById(R.id.notifications_switch)!!
val Activity.vibrate_switch: SwitchCompat get() = findViewById(R.id.vibrate_switch)!!
val Activity.settings_header_reminders: TextView get() = findViewById(R.id.settings_header_reminders)!!
val Activity.workout_reminder_container: LinearLayout get() = findViewById(R.id.workout_reminder_container)!!
val Activity.settings_checkbox_reminder_workout: CheckBox get() = findViewById(R.id.settings_checkbox_reminder_workout)!!
val Activity.settings_reminder_workout_value: TextView get() = findViewById(R.id.settings_reminder_workout_value)!!
val Activity.workout_reminder_divider: View get() = findViewById(R.id.workout_reminder_divider)!!
val Activity.joined_event_reminder_container: LinearLayout get() = findViewById(R.id.joined_event_reminder_container)!!
val Activity.settings_checkbox_reminder_booked_events: CheckBox get() = findViewById(R.id.settings_checkbox_reminder_booked_events)!!
val Activity.settings_reminder_booked_events: TextView get() = findViewById(R.id.settings_reminder_booked_events)!!
val Activity.push_checkboxes: LinearLayout get() = findViewById(R.id.push_checkboxes)!!
val Activity.notification_header_schedule: TextView get() = findViewById(R.id.notification_header_schedule)!!
val Activity.checkbox_schedule_event: CheckBox get() = findViewById(R.id.checkbox_schedule_event)!!
val Activity.checkbox_like: CheckBox get() = findViewById(R.id.checkbox_like)!!
val Activity.checkbox_social_comments_group_messages: CheckBox get() = findViewById(R.id.checkbox_social_comments_group_messages)!!
val Activity.checkbox_social_comments_blog: CheckBox get() = findViewById(R.id.checkbox_social_comments_blog)!!
val Activity.checkbox_social_comments_group_messages_comment: CheckBox get() = findViewById(R.id.checkbox_social_comments_group_messages_comment)!!
val Activity.checkbox_social_comments_blog_comment: CheckBox get() = findViewById(R.id.checkbox_social_comments_blog_comment)!!
val Activity.checkbox_social_private_message: CheckBox get() = findViewById(R.id.checkbox_social_private_message)!!
val Activity.checkbox_social_new_group_message: CheckBox get() = findViewById(R.id.checkbox_social_new_group_message)!!
val Activity.checkbox_social_follower: CheckBox get() = findViewById(R.id.checkbox_social_follower)!!
val Activity.checkbox_social_new_profile_message: CheckBox get() = findViewById(R.id.checkbox_social_new_profile_message)!!
val Activity.checkbox_social_achievement: CheckBox get() = findViewById(R.id.checkbox_social_achievement)!!
