/*
 * Drives a live heart-rate measurement end to end under Robolectric. The setup turns Bluetooth LE
 * on in the shadows, seeds an activity definition named Rower and stores the sensor's MAC address
 * as if it were paired. Results from the activity browser and detail screens are passed back by
 * hand with receiveResult. The test then plays the sensor's side of the GATT exchange through the
 * shadow GATT and its callback. It starts, pauses and saves the measurement, saves the result
 * screen, and finally reads the stored session from the repository to check the recorded values.
 */
package velrato.android.virtuagym.presentation.screen.heartrate

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText
import java.util.UUID

/**
 * Live heart rate from home's navigation button: the activity picked is measured with the paired
 * Pulse, whose readings come through the Bluetooth shadows, and the result screen saves them.
 */
@RunWith(RobolectricTestRunner::class)
class HeartRateMeasureTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /**
     * Expands a 16-bit Bluetooth assigned number into a full UUID using the standard Bluetooth
     * base. For example, 180d becomes 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(id: String) = UUID.fromString("0000$id-0000-1000-8000-00805f9b34fb")

    @Test
    fun measuredHeartRateIsSaved() {
        val app = session.app
        // The package manager shadow is told the device supports Bluetooth LE, and the default
        // adapter is switched on.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // Seeds one enabled activity definition. Its name, Rower, is the text the browser and
        // detail screens are searched for.
        BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
            """{"name":"Rower","type":1,"enabled":true}""").asJsonObject, true)
        val home = session.home<HomeActivity>()
        // The sensor was paired before (pairing is a job of its own).
        VelratoAppBase.prefs.putString(ZallaFenPulse.KEY_MAC_ADDRESS, "C4:7C:8D:6A:01:04")
        home.findViewById<View>(R.id.fab_button).performClick()
        clickText(home.window.decorView, home.getString(NavigationItem.HEART_RATE.titleId))
        // The navigation item starts the activity browser for a result. Its intent is taken from
        // the shadow, opened with session.open, and kept so the browser's result can be delivered
        // to home later.
        val pick = session.waitFor { shadowOf(app).nextStartedActivity }!!
        val browser = session.open<ActivityBrowserActivity>(pick)
        val list = browser.findViewById<View>(R.id.list)
        assertNotNull(session.waitFor { viewWithText(list, "Rower") })
        clickText(list, "Rower")
        val preview = session.waitFor { shadowOf(app).nextStartedActivity }!!
        val detail = session.open<ActivityDetailActivity>(preview)
        assertNotNull(session.waitFor { viewWithText(detail.window.decorView, "Rower") })
        detail.findViewById<View>(R.id.fab_button).performClick()
        // Results go back in the reverse order of the launches. The detail's result reaches the
        // browser first, then the browser's result reaches home, each matched to the intent that
        // started that screen.
        shadowOf(browser).receiveResult(preview, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        shadowOf(home).receiveResult(pick, shadowOf(browser).resultCode, shadowOf(browser).resultIntent)
        val measure = session.next<HeartRateMeasureActivity>()

        // The sensor connects, offers the heart-rate service and sends 72, then 80 bpm (8-bit values).
        val sensor = adapter.getRemoteDevice("C4:7C:8D:6A:01:04")
        // The wait ends once the shadow device has a GATT client opened for it by the measure
        // screen.
        val gatt = session.waitFor { shadowOf(sensor).bluetoothGatts.firstOrNull() }!!
        val heartRate = BluetoothGattCharacteristic(uuid("2a37"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        heartRate.addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
        // The characteristic and its descriptor are placed inside a heart-rate service, so service
        // discovery finds them.
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(uuid("180d"), 0).apply { addCharacteristic(heartRate) })
        shadowOf(gatt).allowCharacteristicNotification(heartRate)
        shadowOf(gatt).notifyConnection(sensor.address)
        fun send(bpm: Int) {
            // In the heart rate measurement layout, a flags byte of 0 selects an 8-bit value, so
            // the second byte carries the bpm; sending 72 gives the bytes 0 and 72. toByte is
            // signed, so values above 127 would turn negative, but 72 and 80 fit.
            heartRate.value = byteArrayOf(0, bpm.toByte())
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, heartRate)
        }
        send(72)
        val start = measure.findViewById<View>(R.id.start_button)
        // The start button is pressed only once it has become visible, which happens after the
        // first reading.
        session.waitFor { start.takeIf { it.visibility == View.VISIBLE } }!!.performClick()
        send(80)
        // This passes only when the heart-rate text equals the formatted string for 80 bpm. That
        // shows the reading sent after start reached the screen.
        assertNotNull(session.waitFor { viewWithText(measure.findViewById<TextView>(R.id.heart_rate), measure.getString(R.string.heart_rate_bpm, 80)) })
        measure.findViewById<View>(R.id.pause_button).performClick()
        measure.findViewById<View>(R.id.save_button).performClick()

        val result = session.next<HeartRateMeasurementActivity>()
        // Pausing the result's measurement offers to resume it.
        result.findViewById<View>(R.id.pause_button).performClick()
        assertEquals(result.getString(R.string.heart_rate_result_resume), result.findViewById<TextView>(R.id.pause_button).text.toString())
        val save = result.findViewById<View>(R.id.save_button)
        session.waitFor { save.takeIf { it.isEnabled } }!!.performClick()
        assertNotNull(session.waitFor { result.isFinishing.takeIf { it } })
        // The session is looked up by the activity's local id, and !! throws if that id was never
        // set. toBlocking().value() waits for the single's result.
        val stored = result.presenter.model.sessionRepository.findByActivityLocalId(result.presenter.activityInformation.activityId!!).toBlocking().value()
        // At least one reading must be stored, and every reading must lie between the two values
        // sent, 72 and 80.
        assertTrue(stored!!.heartRates.isNotEmpty() && stored.heartRates.all { it.value in 72..80 })
    }
}
