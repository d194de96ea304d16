/*
 * Checks that a push message carrying a Wi-Fi deep link ends with home showing the connect outcome
 * as a toast. The test opens home and passes a built RemoteMessage straight to a created
 * FcmMessagingService. It then takes the first posted notification that has a content intent and
 * opens home again with the intent that notification wraps. Finally it compares the latest toast
 * with the app's wifi_connection_error string.
 */
package velrato.android.virtuagym.presentation.screen.home.overview

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Gym Wi-Fi: a push linking to the club network opens home, which connects and shows the outcome. */
@RunWith(RobolectricTestRunner::class)
class HomeWifiConnectTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun theGymWifiLinkShowsTheConnectOutcomeOnHome() {
        session.home<HomeActivity>()
        val push = RemoteMessage.Builder("club").addData("message", "Join our Wi-Fi").addData("deeplink", "app:///fitness/meraki/wifi").build()
        // Robolectric creates the service and the test calls onMessageReceived directly, so no
        // Firebase delivery takes part; the data map carries the text and the deeplink.
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onMessageReceived(push)
        val notifications = session.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only notifications with a contentIntent are considered; first throws when none exists,
        // which fails the test before any assertion runs.
        session.open<HomeActivity>(shadowOf(shadowOf(notifications).allNotifications.first { it.contentIntent != null }.contentIntent).savedIntent)

        // This build names no club network, so joining it fails.
        assertEquals(session.app.getString(R.string.wifi_connection_error), ShadowToast.getTextOfLatestToast())
    }
}
