package velrato.android.virtuagym.presentation.screen.settings.main.view

import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK as CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK as NEW_TASK
import android.database.DatabaseUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Logs in: home, the Me tab, and its menu's settings item. */
internal fun AppSession.openSettings(): SettingsActivity {
    val home = home<HomeActivity>()
    val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
    home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
    idle()
    shadowOf(home).clickMenuItem(R.id.settings)
    return next()
}

/**
 * Settings, from the Me tab's menu: a sync sends the user's settings and ends without error; logging out clears the user's data;
 * the account's name, e-mail address and username edits reach the server, and the next sync still signs in.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** Account settings: taps [row], types the texts into the fields of the dialog it opens, confirms; returns settings, back on top. */
    private fun editAccount(row: Int, vararg fields: Pair<Int, String>): SettingsActivity {
        val settings = session.openSettings()
        settings.findViewById<View>(R.id.account_settings).performClick()
        session.next<AccountSettingsActivity>().findViewById<View>(row).performClick()
        session.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fields.forEach { (field, text) -> dialog.findViewById<EditText>(field).setText(text) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor { Unit.takeIf { !dialog.isShowing } }
        return session.back()
    }

    /** Taps the sync row and waits for the sync it started to end, as the app decides (the row may show an earlier sync's end): the error it ends with ("" when none). */
    private fun sync(settings: SettingsActivity): String {
        settings.findViewById<View>(R.id.sync_settings).performClick()
        val row = settings.findViewById<SettingsNavigationView>(R.id.sync_settings)
        session.waitFor { Unit.takeIf { !settings.presenter.syncWorkerManager.isRunning(SyncType.DEFAULT) } }
        session.waitFor { row.subtitle.takeIf { it.startsWith("Last synced") } ?: row.findViewById<TextView>(R.id.error_message).text.takeIf { it.isNotEmpty() } }
        return row.findViewById<TextView>(R.id.error_message).text.toString()
    }

    /** The member's account on the stand-in (the one the fixture logs in with). */
    private val member = BackendServer.addMember(session.email, session.password)

    private fun stored(field: String) = member.get(field)?.asString

    @Test
    fun editedNameReachesTheServer() {
        sync(editAccount(R.id.name_view, R.id.input_firstname to "Sam", R.id.input_lastname to "Berg"))

        assertEquals("Sam Berg", stored("firstname") + " " + stored("lastname"))
        assertEquals("Sam Berg", VelratoAppBase.prefs.getString("profile.fullname"))
    }

    @Test
    fun changedEmailStillSignsIn() {
        val settings = editAccount(R.id.email_view, R.id.input_email to "sam@example.org")

        assertEquals("", sync(settings))
        assertEquals("sam@example.org", stored("email"))
    }

    @Test
    fun changedUsernameStaysSignedIn() {
        val settings = editAccount(R.id.username_view, R.id.input_username to "samberg")

        assertEquals("", sync(settings))
        assertEquals("samberg", stored("username"))
    }

    @Test
    fun accountSettingsShowTheUsersAccount() {
        session.openSettings().findViewById<View>(R.id.account_settings).performClick()
        val account = session.next<AccountSettingsActivity>()

        assertEquals(session.email, account.findViewById<View>(R.id.email_view).findViewById<TextView>(R.id.account_settings_item_subtitle).text.toString())

        // The birthday picker offers past days, up to today.
        account.findViewById<View>(R.id.birthday_view).performClick()
        session.idle()
        val picker = ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.datepicker)
        assertTrue(picker.minDate < System.currentTimeMillis() - 365L * 24 * 3600 * 1000 && picker.maxDate <= System.currentTimeMillis())
    }

    @Test
    fun synchroniseThenLogOut() {
        val settings = session.openSettings()

        assertEquals("", sync(settings))

        val db = Virtuagym.database!!.writableDatabase
        db.insert("food_instance", null, ContentValues().apply { put("inst_id", 1) })
        db.insert("food_definition", null, ContentValues().apply { put("remote_id", 1) })
        settings.findViewById<View>(R.id.logout_settings).performClick()
        session.idle()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).okButton.performClick()
        val access = session.waitFor { shadowOf(session.app).peekNextStartedActivity() }!!
        assertEquals(NEW_TASK or CLEAR_TASK, access.flags and (NEW_TASK or CLEAR_TASK))
        session.next<android.app.Activity>()

        assertFalse(VelratoAppBase.prefs.isLoggedIn)
        assertEquals(0L, DatabaseUtils.queryNumEntries(db, "food_instance") + DatabaseUtils.queryNumEntries(db, "food_definition"))
    }
}
