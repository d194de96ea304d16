package velrato.android.virtuagym.presentation.screen.schedule

import android.view.View
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.exploreTab
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A class opened from the explore tab's classes card: its waiting list and a cancellation with a reason, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScheduleEventDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** The club's class "Yoga" in an hour, with [members] of [maxMembers] places taken; opened from the explore tab. */
    private fun yoga(members: Int, maxMembers: Int): ScheduleEventDetailActivity {
        val clubId = BackendServer.addMember(session.email, session.password).getAsJsonArray("club_ids")[0].asLong
        BackendServer.addEvent(clubId, JsonParser.parseString("""{"session_name":"Yoga","start":${System.currentTimeMillis() / 1000 + 3600},
            "duration":3600,"bookable":true,"members":$members,"max_members":$maxMembers}""").asJsonObject)
        val home = session.exploreTab()
        session.waitFor { home.window.decorView.takeIf { velrato.android.virtuagym.viewWithText(it, "Yoga") != null } }
        clickText(home.window.decorView, "Yoga")
        return session.next()
    }

    private fun ScheduleEventDetailActivity.shows(id: Int) = session.waitFor { findViewById<View>(id).takeIf { it.visibility == View.VISIBLE } }

    @Test
    fun fullClassWaitingListIsJoinedAndLeft() {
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
}
