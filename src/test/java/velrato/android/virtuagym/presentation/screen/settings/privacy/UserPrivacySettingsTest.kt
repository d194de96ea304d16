/*
 * Walks from the home screen's Me tab through settings into privacy settings, picks a value in the
 * first row's choice dialog, then leaves and destroys that screen. It opens privacy settings again
 * and waits for the first row to show the followers value. The first privacy screen is built by
 * hand with Robolectric.buildActivity, so the test holds its controller and can pause, stop and
 * destroy it before reopening. Each waitFor block returns null until its condition holds.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Privacy settings, from the Me tab's settings: a value picked is saved when the screen is left and closed. */
@RunWith(RobolectricTestRunner::class)
class UserPrivacySettingsTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun pickedValueIsSavedOnLeaving() {
        val home = session.home<HomeActivity>()
        // The bottom-navigation index for the Me tab is the position of the HomeMeFragment among
        // the home screen's fragments; indexOfFirst gives -1 if none is attached.
        val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
        session.idle()
        shadowOf(home).clickMenuItem(R.id.settings)
        val settings = session.next<SettingsActivity>()
        settings.findViewById<View>(R.id.privacy_settings).performClick()
        // The intent started by the settings row is passed to buildActivity rather than
        // session.next, so this test keeps the controller and drives the screen's lifecycle
        // itself.
        val controller = Robolectric.buildActivity(UserPrivacySettingsActivity::class.java, shadowOf(session.app).nextStartedActivity).setup()
        val privacy = controller.get()
        val firstRow = privacy.findViewById<ViewGroup>(R.id.privacy_settings_content).getChildAt(0)
        // takeIf yields null while the row is disabled, so the click waits until the row is
        // enabled.
        session.waitFor { firstRow.takeIf { it.isEnabled } }!!.performClick()
        session.idle()
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Position 2 in the choice list is the value that the final assertion expects to see as
        // the followers text.
        choices.performItemClick(null, 2, 2)
        privacy.onBackPressed()
        // Ending the lifecycle down to destroy after the back press means the reopened screen can
        // only show what was stored while leaving.
        controller.pause().stop().destroy()

        // The settings row takes one tap per half second: the member taps it until the screen opens.
        val row = settings.findViewById<View>(R.id.privacy_settings)
        // waitFor repeats the click until a started activity is recorded, and that intent is
        // opened as the second privacy screen.
        val again = session.open<UserPrivacySettingsActivity>(session.waitFor { row.performClick(); shadowOf(session.app).nextStartedActivity }!!)
        val value = again.findViewById<ViewGroup>(R.id.privacy_settings_content).getChildAt(0).findViewById<TextView>(R.id.privacy_setting_value)
        // The text is compared with the string resource rather than a literal, so the check
        // follows the app's own wording.
        assertNotNull(session.waitFor { value.text.toString().takeIf { it == again.getString(R.string.privacy_value_followers) } })
    }
}
