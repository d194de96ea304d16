/*
 * Adds a club membership with a member number to the backend, then taps the connect-membership
 * action on the launched screen. It fills member number, e-mail and password on the screen that
 * opens and taps its login. The next screen must be the fitness onboarding.
 */
package velrato.android.virtuagym.presentation.screen.cma

import android.app.Activity
import android.widget.TextView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** CMA connect: an account without a club connects to the club's membership by its member number, and logs in. */
@RunWith(RobolectricTestRunner::class)
class CmaCustomLoginTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun aMemberNumberConnectsTheAccountToTheClubAndLogsIn() {
        // The member number stored here is the one typed into the connect form below, together
        // with the same credentials.
        BackendServer.addMembership("bob@example.org", "secret1", 15076, "member_number", "M-1")
        session.launch<Activity>().findViewById<TextView>(R.id.cma_connect_membership).performClick()

        val connect = session.next<Activity>()
        // Each field takes focus before its text is set, as typed by a member.
        for ((field, text) in listOf(R.id.member_number to "M-1", R.id.email to "bob@example.org", R.id.password to "secret1")) {
            connect.findViewById<TextView>(field).apply { requestFocus() }.text = text
        }
        connect.findViewById<TextView>(R.id.cma_custom_login).performClick()

        // The class of the next screen itself is compared, so a subclass of the onboarding screen
        // would not pass.
        assertEquals(FitnessOnboardingActivity::class.java, session.next<Activity>().javaClass)
    }
}
