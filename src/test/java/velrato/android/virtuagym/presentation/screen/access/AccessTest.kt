/*
 * Tests the access screen against a local test backend on port 18080. Before each test the
 * connectivity shadow reports an active network with internet capability. Each test builds the
 * access activity, types credentials into its fields and taps log in. Requests and the login sync
 * run on other threads, so results are read through a polling helper that keeps idling the main
 * looper. Outcomes are read from the next started activity, the latest dialog or toast, a field's
 * error, or shared preferences.
 */
package velrato.android.virtuagym.presentation.screen.access

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The start: the launcher opens the access screen, where a member logs in. */
@RunWith(RobolectricTestRunner::class)
class AccessTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Held so setup can give the active network internet capability, and so one test can clear the
     * active network again.
     */
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun startBackend() {
        BackendServer.start(18080)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // This marks the active network as having internet; noNetworkShowsTheNetworkError replaces
        // its info with null to get the network error instead.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun stopBackend() = BackendServer.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logIn(email: String, password: String): CmaAccessActivity {
        val activity = Robolectric.buildActivity(CmaAccessActivity::class.java).setup().get()
        // Idling runs the work the activity posted to the main looper during setup before any
        // field is touched.
        idle()
        // Typed as a member does: into each field in turn.
        for ((field, text) in listOf(R.id.email to email, R.id.password to password)) {
            activity.findViewById<TextView>(field).apply { requestFocus() }.text = text
        }
        // The returned activity is the one the fields were typed into, so a caller can read field
        // errors from it.
        activity.findViewById<TextView>(R.id.access_login).performClick()
        return activity
    }

    /** Requests and the login sync run on their own threads: idles the main looper until [result] has a value. */
    private fun <T> waitFor(result: () -> T?): T? {
        // 600 rounds with a 50 ms sleep each give up after about 30 seconds plus idling time and
        // return null, which the caller's assertion then fails on.
        repeat(600) {
            idle()
            // The first non-null value ends the wait, so a caller turns a false state into null
            // with takeIf to keep waiting.
            result()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun theLauncherOpensTheAccessScreen() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher intent is limited to the app's own package, and it must resolve to the
        // access activity.
        assertEquals(CmaAccessActivity::class.java.name, app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(CmaAccessActivity::class.java).setup().get()
        assertNotNull(activity.findViewById(R.id.access_login))
    }

    @Test
    fun aValidLogInLandsOnOnboarding() {
        BackendServer.addMember("ann@example.org", "secret1")
        logIn("ann@example.org", "secret1")

        // Robolectric removes a started intent from its queue when it is read, so polling returns
        // the first activity started after the log in.
        assertEquals(FitnessOnboardingActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }?.component?.className)
    }

    @Test
    fun aShortPasswordShowsTheFieldErrorAndSendsNothing() {
        // The password has five characters, and the expected error is formatted with 6, so it is
        // one character short.
        val activity = logIn("ann@example.org", "abc12")
        idle()

        assertEquals(app.getString(R.string.access_password_too_short, 6), activity.findViewById<TextView>(R.id.password).error?.toString())
        // No dialog was shown at all, so no answer came back from the server as a dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        BackendServer.addMember("ann@example.org", "secret1")
        logIn("ann@example.org", "secret2")

        // The latest dialog may be of another type, or not shown yet; only an AlertDialog's
        // message view is read.
        val message = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it is AlertDialog }?.findViewById<TextView>(android.R.id.message)?.text }
        assertEquals("Wrong e-mail address or password", message?.toString())
    }

    @Test
    fun theSessionGuardLogsAFlaggedAccountOutToTheAccessScreen() {
        BackendServer.addMember("ann@example.org", "secret1")
        logIn("ann@example.org", "secret1")
        // Reading the post-login start takes it off the queue, so the next wait sees only the
        // start that follows the flag.
        waitFor { shadowOf(app).nextStartedActivity }
        // The flag is set only after the log in finished, so the next screen sees a logged-in
        // account that carries the flag.
        VelratoAppBase.prefs.putBoolean("acount_error", true)

        Robolectric.buildActivity(NotificationCenterActivity::class.java).setup()
        // Building the notification center under the flag must end in a start of the access screen
        // that carries the logged-out message.
        val access = waitFor { shadowOf(app).nextStartedActivity }

        assertEquals(CmaAccessActivity::class.java.name, access?.component?.className)
        assertEquals(app.getString(R.string.logged_out_account_error_message), access?.getStringExtra("extra_logged_message"))
        assertFalse(VelratoAppBase.prefs.isLoggedIn)
    }

    @Test
    fun noNetworkShowsTheNetworkError() {
        // A null active network info makes the log in report the network error as a toast; one
        // idle is enough, and no polling is done.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        logIn("ann@example.org", "secret1")
        idle()

        assertEquals(app.getString(R.string.signuplogin_error_network_message), ShadowToast.getTextOfLatestToast())
    }
}
