package velrato.android.virtuagym.presentation.screen.access

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The start: the launcher opens the access screen, where a member logs in. */
@RunWith(RobolectricTestRunner::class)
class AccessTest {

    private val app = RuntimeEnvironment.getApplication()

    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun startBackend() {
        BackendServer.start(18080)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun stopBackend() = BackendServer.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logIn(email: String, password: String): CmaAccessActivity {
        val activity = Robolectric.buildActivity(CmaAccessActivity::class.java).setup().get()
        idle()
        activity.findViewById<TextView>(R.id.email).text = email
        activity.findViewById<TextView>(R.id.password).text = password
        activity.findViewById<TextView>(R.id.access_login).performClick()
        return activity
    }

    @Test
    fun theLauncherOpensTheAccessScreen() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        assertEquals(CmaAccessActivity::class.java.name, app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(CmaAccessActivity::class.java).setup().get()
        assertNotNull(activity.findViewById(R.id.access_login))
    }

    @Test
    fun noNetworkShowsTheNetworkError() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        logIn("ann@example.org", "secret1")
        idle()

        assertEquals(app.getString(R.string.signuplogin_error_network_message), ShadowToast.getTextOfLatestToast())
    }
}
