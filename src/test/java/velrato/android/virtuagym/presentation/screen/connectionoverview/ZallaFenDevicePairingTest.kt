package velrato.android.virtuagym.presentation.screen.connectionoverview

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.view.ZallaFenGoSettingsActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Pairing: my devices lists the watch and the Go with their switches; the Go found by the scanner is saved and its settings open. */
@RunWith(RobolectricTestRunner::class)
class ZallaFenDevicePairingTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    private fun RecyclerView.row(title: Int): View {
        measure(0, 0); layout(0, 0, 1000, 4000)
        val rows = (0 until childCount).map { getChildAt(it) }
        return rows.firstOrNull { it.findViewById<TextView>(R.id.connection_title)?.text == context.getString(title) }
            ?: error("no row ${context.getString(title)} in ${adapter?.itemCount} items: " + rows.map { it.findViewById<TextView>(R.id.connection_title)?.text })
    }

    @Test
    fun pairsTheGoFoundByTheScanner() {
        val app = session.app
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val home = session.home<HomeActivity>()
        home.supportFragmentManager.fragments.filterIsInstance<HomeMeFragment>().first().onOptionsItemSelected(RoboMenuItem(R.id.settings))
        session.next<android.app.Activity>().findViewById<View>(R.id.devices_connections_settings).performClick()
        val list = session.next<ConnectionOverviewActivity>().findViewById<RecyclerView>(R.id.connection_list)
        assertEquals(View.VISIBLE, list.row(R.string.neo_health_watch_name).findViewById<View>(R.id.connection_toggle).visibility)

        list.row(R.string.neo_health_go_name).findViewById<View>(R.id.connection_toggle).performClick()
        session.idle()
        val band = adapter.getRemoteDevice("C4:7C:8D:6A:01:02")
        shadowOf(band).setName("J-Style Go")
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.first().onScanResult(1, ScanResult(band, null, -60, 0))
        val found = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.device_list)
        found.measure(0, 0); found.layout(0, 0, 1000, 4000)
        found.getChildAt(0).performClick()

        val settings = session.next<ZallaFenGoSettingsActivity>()
        assertEquals("J-Style Go", VelratoAppBase.prefs.getString(ZallaFenGo.KEY_NAME))
        assertEquals("C4:7C:8D:6A:01:02", VelratoAppBase.prefs.getString(ZallaFenGo.KEY_MAC_ADDRESS))
        assertEquals("${settings.presenter.userDetails.getAge()}", settings.findViewById<TextView>(R.id.go_age).text.toString())
    }
}
