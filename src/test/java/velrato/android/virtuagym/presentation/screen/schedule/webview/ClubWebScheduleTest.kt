package velrato.android.virtuagym.presentation.screen.schedule.webview

import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The Schedule tab of a club with a schedule: the club's web schedule, whose class pages name the class. */
@RunWith(RobolectricTestRunner::class)
class ClubWebScheduleTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun classPageNamesTheClassInTheToolbar() {
        BackendServer.offerFeatures("enable_schedule")
        val home = session.home<HomeActivity>()
        val tab = home.navigationPresenter.bottomNavigationItems.indexOfFirst { it.fragment is ClubWebSchedule }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem = tab
        session.idle()
        // A class page's script (Robolectric runs none) calls the bridge as the page would.
        val bridge = shadowOf((home.navigationPresenter.bottomNavigationItems[tab].fragment as ClubWebSchedule).webView).getJavascriptInterface("INTERFACE")
        bridge.javaClass.getMethod("getClassName", String::class.java).invoke(bridge, "Yoga")
        session.idle()

        assertEquals("Yoga", home.supportActionBar?.title)
    }
}
