/*
 * Exercises the class detail screen reached from the explore tab. It covers joining and leaving a
 * full class's waiting list, cancelling a booking by picking the first reason, confirming health
 * before booking, and the booking reminders kept in AlarmManager. yoga seeds a member and one
 * event for the member's first club, then opens that event. shows waits until a view is visible
 * and returns it, so each tap waits for the screen to reach the matching state. Reminders are read
 * from Robolectric's AlarmManager shadow and identified by the event_name extra of each alarm's
 * PendingIntent.
 */
package velrato.android.virtuagym.presentation.screen.schedule

import android.app.AlarmManager
import android.view.View
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.exploreTab
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A class opened from the explore tab's classes card: its waiting list, a cancellation with a reason, the health confirmation and the reminder, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScheduleEventDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** The club's class [name] ("Yoga") in [hours] hours, with [members] of [maxMembers] places taken (and the [more] fields); opened from the explore tab. */
    private fun yoga(members: Int, maxMembers: Int, hours: Int = 1, more: String = "", name: String = "Yoga"): ScheduleEventDetailActivity {
        // addMember returns the member object; the event goes to the first club in its club_ids.
        val clubId = BackendServer.addMember(session.email, session.password).getAsJsonArray("club_ids")[0].asLong
        // start is in epoch seconds: current milliseconds divided by 1000, plus 3600 per hour, so
        // hours = 5 puts it 18000 seconds ahead. more is inserted just before the closing brace,
        // so it must begin with a comma.
        BackendServer.addEvent(clubId, JsonParser.parseString("""{"session_name":"$name","start":${System.currentTimeMillis() / 1000 + 3600 * hours},
            "duration":3600,"bookable":true,"members":$members,"max_members":$maxMembers$more}""").asJsonObject)
        val home = session.exploreTab()
        // Waits until the explore tab shows a view with the class name, because clickText needs
        // that view to exist.
        session.waitFor { home.window.decorView.takeIf { velrato.android.virtuagym.viewWithText(it, name) != null } }
        clickText(home.window.decorView, name)
        return session.next()
    }

    private fun ScheduleEventDetailActivity.shows(id: Int) = session.waitFor { findViewById<View>(id).takeIf { it.visibility == View.VISIBLE } }

    @Test
    fun fullClassWaitingListIsJoinedAndLeft() {
        // One place with one member already taken makes the class full, so the screen offers the
        // waiting list rather than booking.
        val detail = yoga(1, 1)
        detail.shows(R.id.waitinglist_button)!!.performClick()
        detail.shows(R.id.leave_button)!!.performClick()
        assertEquals(View.VISIBLE, detail.shows(R.id.waitinglist_button)?.visibility)
    }

    @Test
    fun bookingIsCancelledWithAReason() {
        val detail = yoga(0, 10)
        detail.shows(R.id.book_button)!!.performClick()
        detail.shows(R.id.cancel_button)!!.performClick()
        session.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals(View.VISIBLE, detail.shows(R.id.book_button)?.visibility)
    }

    @Test
    fun healthConfirmationComesBeforeTheBooking() {
        val detail = yoga(0, 10, more = ",\"covid_confirmation_required\":true")
        detail.shows(R.id.book_button)!!.performClick()
        val confirmation = session.next<CovidConfirmationActivity>()
        confirmation.findViewById<View>(R.id.confirm_button).performClick()
        // Hands the confirmation's result back to the detail screen by hand, so the detail screen
        // receives the confirmation and the booking can proceed.
        shadowOf(detail).receiveResult(confirmation.intent, shadowOf(confirmation).resultCode, shadowOf(confirmation).resultIntent)
        session.back<ScheduleEventDetailActivity>()
        assertEquals(View.VISIBLE, detail.shows(R.id.cancel_button)?.visibility)
    }

    @Test
    fun bookedClassGetsItsReminder() {
        BackendServer.offerFeatures("enable_schedule")
        val clubId = BackendServer.addMember(session.email, session.password).getAsJsonArray("club_ids")[0].asLong
        BackendServer.addEvent(clubId, JsonParser.parseString("""{"session_name":"Yoga","start":${System.currentTimeMillis() / 1000 + 3 * 3600},
            "duration":3600,"bookable":true,"max_members":10}""").asJsonObject)
        // Pilates in five hours is booked first and Yoga in three hours second, so Yoga's alarm is
        // expected first; once Yoga is cancelled, the remaining alarm should belong to Pilates.
        val pilates = yoga(0, 10, hours = 5, name = "Pilates")
        pilates.shows(R.id.book_button)!!.performClick()
        pilates.shows(R.id.cancel_button)
        pilates.finish()
        clickText(session.back<HomeActivity>().window.decorView, "Yoga")
        val detail = session.next<ScheduleEventDetailActivity>()
        detail.shows(R.id.book_button)!!.performClick()
        detail.shows(R.id.cancel_button)
        val alarms = shadowOf(session.app.getSystemService(AlarmManager::class.java))
        // nextScheduledAlarm removes the alarm it returns from the shadow's list, unlike
        // peekNextScheduledAlarm used below; a match requires the alarm's intent to carry the
        // class name.
        val reminder = { name: String -> session.waitFor { alarms.nextScheduledAlarm?.takeIf { shadowOf(it.operation).savedIntent.getStringExtra("event_name") == name } } }
        assertNotNull(reminder("Yoga"))
        detail.shows(R.id.cancel_button)!!.performClick()
        session.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        assertNotNull(reminder("Pilates"))
    }

    @Test
    fun cancellingTheOnlyBookingRemovesItsReminder() {
        BackendServer.offerFeatures("enable_schedule")
        val detail = yoga(0, 10, hours = 3)
        detail.shows(R.id.book_button)!!.performClick()
        val alarms = shadowOf(session.app.getSystemService(AlarmManager::class.java))
        // Booking should schedule an alarm; peek leaves it in place so that the later check can
        // see it go away.
        assertNotNull(session.waitFor { alarms.peekNextScheduledAlarm() })
        detail.shows(R.id.cancel_button)!!.performClick()
        session.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        // takeIf turns false into null, so waitFor polls until no alarm is scheduled; the message
        // is shown only if that never happens.
        assertNotNull("the cancelled class keeps its reminder", session.waitFor { (alarms.peekNextScheduledAlarm() == null).takeIf { it } })
    }
}
