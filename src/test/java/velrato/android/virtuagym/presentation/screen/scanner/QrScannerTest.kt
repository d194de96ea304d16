/*
 * Drives home's QR scanner end to end and checks where a scanned code leads. Each test seeds
 * BackendServer with the QR feature and one code, then calls scan. scan opens home, expands the
 * navigation button and taps the QR scanner item. It then opens the capture screen with the intent
 * home started, feeds it the code and hands the capture screen's result back to home. The activity
 * code should open ActivityDetailActivity naming the activity; the LF Connect code should start an
 * ACTION_VIEW intent with the connect path and a session_id query parameter.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import backend.BackendServer
import com.google.android.gms.vision.barcode.Barcode
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** QR scanner from home's navigation button: a code the club printed for an activity opens that activity; an LF Connect code its connect page. */
@RunWith(RobolectricTestRunner::class)
class QrScannerTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun scannedActivityCodeOpensTheActivity() {
        BackendServer.offerFeatures("enable_qrcodes")
        // addItem's result is passed to addQrCode as the code's target, which ties the code to
        // this activity definition.
        val rower = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
            """{"name":"Rower","type":1,"enabled":true}""").asJsonObject, true)
        BackendServer.addQrCode("gym-rower-1", "activity", rower, "")
        scan("gym-rower-1")

        val detail = session.next<ActivityDetailActivity>()
        assertNotNull(session.waitFor { viewWithText(detail.window.decorView, "Rower") })
    }

    @Test
    fun scannedLfConnectCodeOpensTheConnectPage() {
        BackendServer.offerFeatures("enable_qrcodes")
        BackendServer.addQrCode("lf-treadmill-1", "lfconnect", 5, "LF-TM-5")
        scan("lf-treadmill-1")

        // The page opens in the browser; the scanner's camera permission request went out before it.
        val page = session.waitFor { shadowOf(session.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!.data!!
        assertEquals("/lfconnect/connect", page.path)
        assertNotNull(page.getQueryParameter("session_id"))
    }

    /** Home's QR scanner button, the camera sighting [content], and home getting the scanner's result. */
    private fun scan(content: String) {
        val home = session.home<HomeActivity>()
        home.findViewById<View>(R.id.fab_button).performClick()
        session.idle()
        // Flattens the view tree depth-first, each view before its children, so the navigation
        // item is found at any depth.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // single fails the test when the QR scanner item is missing or appears more than once.
        val item = views(home.window.decorView).filterIsInstance<NavigationItemView>().single { it.item == NavigationItem.QR_SCANNER }
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.navigation_icon).visibility)
        item.findViewById<View>(R.id.card).performClick()
        // The started intent is kept because receiveResult later uses it to route the capture
        // screen's result back to home.
        val scan = session.waitFor { shadowOf(session.app).nextStartedActivity }!!
        val capture = session.open<QrCaptureActivity>(scan)
        // The camera's detector hands each sighting of the code to the screen's tracker.
        val code = Barcode().apply { rawValue = content; format = Barcode.QR_CODE }
        // Three sightings of the same code are delivered; the test then waits for the capture
        // screen to finish.
        repeat(3) { capture.MyQrCodeTracker().onUpdate(null, code) }
        assertNotNull(session.waitFor { capture.isFinishing.takeIf { it } })
        // Passes the capture screen's result code and intent to home as the result of the scan
        // request, so home acts on the scanned content.
        shadowOf(home).receiveResult(scan, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    }
}
