package velrato.android.virtuagym.data.notification.fcm

import android.app.Notification
import android.app.NotificationManager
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

/** A push to a logged-in member shows a notification whose tap opens home. */
@RunWith(RobolectricTestRunner::class)
class FcmMessagingServiceTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun aPushWithoutDeeplinkOpensHome() {
        session.logIn<android.app.Activity>()
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app").addData("message", "Your class starts soon").addData("subject", "Club").build())

        val notification = shadowOf(session.app.getSystemService(NotificationManager::class.java)).allNotifications
            .first { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Your class starts soon" }
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, session.app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
        assertNull(tap.data)
    }
}
