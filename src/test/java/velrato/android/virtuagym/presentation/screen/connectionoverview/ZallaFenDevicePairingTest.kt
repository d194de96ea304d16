/*
 * Drives the app through Robolectric from the home screen to the device list, and pairs devices by
 * feeding a fake scan result into the scanner's first callback. The watch test then plays the
 * watch itself: answerAsTheWatch gives each GATT link the app opens its services and replies to
 * the commands the app writes. The test polls that responder, the main looper and the activity
 * repository together until the step record for two days ago exists. Each test gets its own
 * AppSession, which is closed after it.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.caltenex.ble.answeredLater
import com.caltenex.ble.conn.command.CommandBuilder
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.view.ZallaFenGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view.ZallaFenWatchSettingsActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.time.Duration
import java.util.UUID

/**
 * Pairing: my devices lists the watch and the Go with their switches; the Go found by the scanner is saved and its settings open;
 * the watch's first sync, started at pairing, stores the steps of every day it asks for.
 */
@RunWith(RobolectricTestRunner::class)
class ZallaFenDevicePairingTest {

    /**
     * A fresh session per test instance, so preferences, backend items and Bluetooth state from
     * one test do not carry into the next.
     */
    private val session = AppSession().start()

    @After
    fun close() = session.close()

    private fun RecyclerView.row(title: Int): View {
        // A RecyclerView in Robolectric has no children until it is measured and laid out; the
        // 1000 × 4000 area is large enough that every row of the list is bound.
        measure(0, 0); layout(0, 0, 1000, 4000)
        val rows = (0 until childCount).map { getChildAt(it) }
        // Matches on the visible title text, not on adapter position, so a reordered list still
        // finds the row; the error lists every bound title to show what was there instead.
        return rows.firstOrNull { it.findViewById<TextView>(R.id.connection_title)?.text == context.getString(title) }
            ?: error("no row ${context.getString(title)} in ${adapter?.itemCount} items: " + rows.map { it.findViewById<TextView>(R.id.connection_title)?.text })
    }

    /** Home, Me, settings, my devices: the list of devices. */
    private fun devices(): RecyclerView {
        val app = session.app
        // Bluetooth LE support, the location and Bluetooth permissions and an enabled adapter are
        // all set before any screen opens, so the device screens are set up from this faked state.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val home = session.home<HomeActivity>()
        // The settings entry is reached by calling the Me fragment's menu handler directly with a
        // fake item rather than by tapping a toolbar.
        home.supportFragmentManager.fragments.filterIsInstance<HomeMeFragment>().first().onOptionsItemSelected(RoboMenuItem(R.id.settings))
        session.next<android.app.Activity>().findViewById<View>(R.id.devices_connections_settings).performClick()
        return session.next<ConnectionOverviewActivity>().findViewById(R.id.connection_list)
    }

    /** Switches the device of row [title] on and picks the device the scanner finds at [address] with [name]. */
    private fun pair(list: RecyclerView, title: Int, address: String, name: String): BluetoothDevice {
        list.row(title).findViewById<View>(R.id.connection_toggle).performClick()
        // Lets the main looper run the toggle's work so the scan is registered before a result is
        // delivered to it.
        session.idle()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        // The result goes to the first registered scan callback with RSSI -60 and no scan record,
        // so the device is known to the app only by its address and its shadow name.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.first().onScanResult(1, ScanResult(device, null, -60, 0))
        val found = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.device_list)
        found.measure(0, 0); found.layout(0, 0, 1000, 4000)
        // The dialog's device list must also be laid out before its first row exists to be
        // clicked.
        found.getChildAt(0).performClick()
        return device
    }

    @Test
    fun pairsTheGoFoundByTheScanner() {
        val list = devices()
        // The watch row's switch must be shown even though only the Go is paired here.
        assertEquals(View.VISIBLE, list.row(R.string.neo_health_watch_name).findViewById<View>(R.id.connection_toggle).visibility)

        pair(list, R.string.neo_health_go_name, "C4:7C:8D:6A:01:02", "J-Style Go")

        val settings = session.next<ZallaFenGoSettingsActivity>()
        assertEquals("J-Style Go", VelratoAppBase.prefs.getString(ZallaFenGo.KEY_NAME))
        assertEquals("C4:7C:8D:6A:01:02", VelratoAppBase.prefs.getString(ZallaFenGo.KEY_MAC_ADDRESS))
        // The age field must show the age from the presenter's user details as plain digits.
        assertEquals("${settings.presenter.userDetails.getAge()}", settings.findViewById<TextView>(R.id.go_age).text.toString())
    }

    /**
     * Expands a four-hex-digit short id into a full 128-bit UUID with a fixed template, e.g.
     * "fee7" becomes 0000fee7-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(id: String) = UUID.fromString("0000$id-0000-1000-8000-00805f9b34fb")

    /** A day's steps, 100 kcal and 5000 m as the watch sends them (three bytes each, low byte first). */
    private fun day(steps: Int) = byteArrayOf(steps.toByte(), (steps shr 8).toByte(), 0, 100, 0, 0, 0x88.toByte(), 0x13, 0)

    /**
     * The watch, as the phone's Bluetooth stack shows it: each link the app opens gets the watch's services
     * and connects; a request for the steps of d days ago (0x33) gets d × 1000 steps, the exercises (0x37) none.
     */
    private fun answerAsTheWatch(watch: BluetoothDevice, apps: MutableMap<BluetoothGatt, BluetoothGattCallback>, answered: MutableMap<BluetoothGatt, ByteArray?>) {
        // Works on a copy, because answering may lead the app to open further links while this
        // loop runs.
        for (gatt in shadowOf(watch).bluetoothGatts.toList()) {
            // Each link is set up only once: its original callback is kept for replies, the shadow
            // gets answeredLater wrapping it, and the services are added before the connection is
            // reported.
            val app = apps.getOrPut(gatt) {
                val app = shadowOf(gatt).gattCallback
                shadowOf(gatt).setGattCallback(answeredLater(app))
                for ((service, values) in listOf("fee7" to mapOf("fee1" to day(500), "fee2" to null, "fee3" to null),
                        "180d" to mapOf("2a37" to null), "180a" to mapOf("2a29" to "Caltenex".toByteArray()))) {
                    shadowOf(gatt).addDiscoverableService(BluetoothGattService(uuid(service), 0).apply {
                        for ((id, value) in values) addCharacteristic(BluetoothGattCharacteristic(uuid(id), 0x1A, 0x11).also {
                            it.addDescriptor(BluetoothGattDescriptor(uuid("2902"), 0x11))
                            it.value = value
                            shadowOf(gatt).allowCharacteristicNotification(it)
                        })
                    })
                }
                shadowOf(gatt).notifyConnection(watch.address)
                app
            }
            // Only the newest write on a link is answered, and it is skipped if it equals the last
            // one answered there, so repeated polling never replies twice to one request.
            val written = shadowOf(gatt).latestWrittenBytes ?: continue
            if (written.contentEquals(answered[gatt])) continue
            answered[gatt] = written
            val notify = gatt.getService(uuid("fee7"))?.getCharacteristic(uuid("fee3")) ?: continue
            // Byte 4 of the write is taken as the command and byte 5 as the days back; for 51 with
            // byte 5 = 2 the reply carries day(2000). Any other command is left unanswered.
            notify.value = when (written.getOrNull(4)?.toInt()) {
                51 -> CommandBuilder.build(0x33, byteArrayOf(written[5]) + day(1000 * written[5]))
                55 -> CommandBuilder.build(0x37, null)
                else -> continue
            }
            // The reply goes straight to the app's original callback, as a notification on the
            // fee3 characteristic.
            app.onCharacteristicChanged(gatt, notify)
        }
    }

    @Test
    fun watchsFirstSyncStoresEveryDayAsked() {
        // Registers step definition 517 on the fake backend; the same id is used below to look up
        // the stored day.
        BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
            """{"id":517,"name":"Steps","type":1,"enabled":true}""").asJsonObject, true)
        val watch = pair(devices(), R.string.neo_health_watch_name, "C4:7C:8D:6A:01:03", "P8 Watch")
        // Pairing starts the periodic sync, whose first run connects; then the settings screen opens and syncs the time.
        session.waitFor { shadowOf(watch).bluetoothGatts.firstOrNull() }
        val settings = session.next<ZallaFenWatchSettingsActivity>()

        val apps = mutableMapOf<BluetoothGatt, BluetoothGattCallback>()
        val answered = mutableMapOf<BluetoothGatt, ByteArray?>()
        val steps = settings.presenter.zallaFenWatchController.stepsInteractor.activityRepository
        // Each round answers pending writes, advances the main looper by 100 ms and queries two
        // days ago; waitFor gets the lookup's value, which is null until the record is stored.
        val twoDaysAgo = session.waitFor {
            answerAsTheWatch(watch, apps, answered)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            steps.findExternalActivityForDay(517L, ExternalOrigin.NEO_HEALTH_WATCH.technicalName, Timestamp.daysFromNow(-2),
                settings.presenter.userDetails.userId).toBlocking().value()
        }
        // 2000 follows from the responder: 1000 steps per day back, times 2.
        assertEquals(2000, twoDaysAgo?.steps)
    }
}
