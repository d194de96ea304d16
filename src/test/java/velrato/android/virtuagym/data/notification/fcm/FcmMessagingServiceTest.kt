/*
 * Calls the push message service's onMessageReceived directly with a data bundle, then reads the
 * posted notification from the notification manager's shadow. Each test opens home first, skips
 * any group summary to reach the message's own notification, and opens home with the intent that
 * notification would send when tapped. One test checks that the text is capped and the deep link
 * is carried, the other that no data is carried when the bundle has no deep link.
 */
package velrato.android.virtuagym.data.notification.fcm

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/** Push: a message through the messaging service shows its capped text; a tap opens home, with the deep link when there is one. */
@RunWith(RobolectricTestRunner::class)
class FcmMessagingServiceTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun aPushShowsTheNotificationAndItsTapOpensTheDeepLink() {
        session.home<HomeActivity>()
        val data = Bundle().apply {
            // The message is 250 characters long, and the notification's content text must be 200,
            // so only its first 200 characters are shown.
            putString("message", "x".repeat(250))
            putString("subject", "Class")
            putString("deeplink", "virtuagym://schedule")
        }
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))

        val manager = session.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The manager can also hold a group summary, so the message's own notification is the
        // first one that is not a summary.
        val push = shadowOf(manager).allNotifications.first { !it.isGroupSummary }
        assertEquals(200, shadowOf(push).contentText.length)
        // The pending intent's saved intent is what a tap would send; opening home with it gives
        // the screen a tap would start, so its data can be checked.
        val home = session.open<HomeActivity>(shadowOf(push.contentIntent).savedIntent)
        assertEquals("virtuagym://schedule", home.intent.dataString)
    }

    @Test
    fun aPushWithoutDeepLinkOpensHome() {
        session.home<HomeActivity>()
        val data = Bundle().apply { putString("message", "Your class starts soon") }
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))

        val manager = session.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val push = shadowOf(manager).allNotifications.first { !it.isGroupSummary }
        // The bundle has only a message and no deeplink key, so the home intent a tap starts must
        // carry no data URI.
        assertNull(session.open<HomeActivity>(shadowOf(push.contentIntent).savedIntent).intent.data)
    }
}
