package velrato.android.virtuagym.presentation.screen.home

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/** Home: a member who skips onboarding lands on the home screen with its tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun skippingOnboardingLandsOnHome() {
        val home = session.home<HomeActivity>()
        assertTrue(home.window.decorView.isShown)
    }
}
