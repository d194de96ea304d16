/*
 * Drives the notification settings screen under Robolectric through an AppSession that is started
 * when the test class is built and closed after each test. openNotificationSettings reaches the
 * screen by clicking the notification row in settings. The one test opens the workout reminder's
 * time picker, rotates the device, and sets 7:30 on the picker rebuilt after rotation. It then
 * checks the hour and minute the presenter's notificationController holds and the text shown in
 * the reminder row.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.settings.main.view.openSettings
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Notification settings, from the Me tab's menu and settings: the workout reminder's time. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** Settings, and its notification settings row. */
    private fun openNotificationSettings(): NotificationSettingsActivity {
        session.openSettings().findViewById<View>(R.id.notification_settings).performClick()
        // The type parameter of session.next is inferred from this method's return type, so the
        // started activity comes back as a NotificationSettingsActivity.
        return session.next()
    }

    @Test
    fun reminderTimeSetAfterRotationIsStored() {
        val row = openNotificationSettings().findViewById<View>(R.id.workout_reminder_container)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        // Runs the work queued by the click so the time picker is up before the rotation starts.
        session.idle()

        // The device is turned while the time picker shows; the time is picked on the rebuilt one.
        val screen = session.rotate<NotificationSettingsActivity>()
        // The picker is looked up by its tag on the rebuilt activity, so the test acts on the
        // dialog restored after rotation and not on the first one.
        val picker = screen.supportFragmentManager.findFragmentByTag("timePicker") as DialogFragment
        val dialog = picker.dialog as TimePickerDialog
        assertTrue(dialog.isShowing)
        dialog.updateTime(7, 30)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.idle()

        val reminder = screen.presenter.notificationController
        assertEquals(7 to 30, reminder.hour to reminder.minute)
        // The expected text comes from the presenter's own formatTime, so the check holds for
        // whatever time format that method produces.
        assertEquals(screen.presenter.formatTime(7, 30), screen.findViewById<TextView>(R.id.settings_reminder_workout_value).text.toString())
    }
}
