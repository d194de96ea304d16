package velrato.android.virtuagym.presentation.screen.progress

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.progress.detail.view.ProgressDetailAdapter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItem
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.ZallaFenOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.measurement.result.view.ZallaFenOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.UUID

/**
 * Progress tracking from the Me tab: the progress card logs a weight and shows it, and logs nothing without a value; the overview's
 * weight tracker logs, edits and deletes measurements; a metric chosen on the overview's edit screen
 * gets its card.
 */
@RunWith(RobolectricTestRunner::class)
class ProgressTrackingTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** A club with progress tracking, the platform's weight metric; home's Me tab; its progress card once it offers logging. */
    private fun progressCard(): ProgressCard {
        BackendServer.offerFeatures("enable_progress_tracker")
        BackendServer.addPlatformItem("bodymetric/definition", JsonParser.parseString(
            """{"key": "weight", "name": "Weight", "unit": "kg", "decimals": 0}""").asJsonObject)
        val home = session.home<HomeActivity>()
        val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
        session.idle()
        val card = home.supportFragmentManager.fragments[me].requireView().findViewById<ProgressCard>(R.id.progress_card)
        session.waitFor { card.logCardButton?.takeIf { it.visibility == View.VISIBLE } }
        return card
    }

    /** Types [value] into the value dialog the last tap opened and confirms it. */
    private fun enterValue(value: String) {
        session.idle()
        val dialog = ShadowDialog.getLatestDialog() as OkCancelDialog
        dialog.findViewById<EditText>(R.id.value_input).setText(value)
        dialog.okButton.performClick()
    }

    /** The Me tab's progress card opens the overview; it returns once its first metric card is there. */
    private fun overview(card: ProgressCard): ProgressOverviewActivity {
        card.performClick()
        val overview = session.next<ProgressOverviewActivity>()
        session.waitFor { cards(overview).getChildAt(0) }
        return overview
    }

    private fun cards(overview: Activity) = overview.findViewById<LinearLayout>(R.id.container)

    /** The stored values (kg) the tracker's detail lists, newest first, once [done] holds for them. */
    private fun entries(detail: Activity, done: (List<Float>) -> Boolean): List<Float>? = session.waitFor {
        (detail.findViewById<RecyclerView>(R.id.list).adapter as ProgressDetailAdapter).items
            .filterIsInstance<ProgressDetailListItem>().map { it.bodyMetric.value }.takeIf(done)
    }

    /** The detail's row at [position], scrolled into view. */
    private fun row(detail: Activity, position: Int): View {
        val list = detail.findViewById<RecyclerView>(R.id.list)
        list.scrollToPosition(position)
        session.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun cardLogsAWeight() {
        val card = progressCard()
        card.logCardButton!!.performClick()
        enterValue("81")

        assertNotNull(session.waitFor { card.findViewById<TextView>(R.id.current_metric_value).text.takeIf { it.contains("81") } })
    }

    @Test
    fun cardKeepsTheDialogOpenWithoutAValue() {
        progressCard().logCardButton!!.performClick()
        enterValue("")

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun trackerDetailLogsEditsAndDeletes() {
        val card = progressCard()
        card.logCardButton!!.performClick()
        enterValue("81")
        session.waitFor { card.findViewById<TextView>(R.id.current_metric_value).text.takeIf { it.contains("81") } }
        cards(overview(card)).getChildAt(0).performClick()
        val detail = session.next<Activity>()
        // The member logs the next value a moment later: a value at a stored measurement's second is taken as its edit.
        Thread.sleep(1100)
        session.waitFor { detail.findViewById<View>(R.id.log_value_button) }!!.performClick()
        enterValue("80")
        assertEquals(listOf(80f, 81f), entries(detail) { it.size > 1 })

        row(detail, 1).performClick()
        enterValue("79")
        assertEquals(listOf(79f, 81f), entries(detail) { 79f in it })

        row(detail, 2).performLongClick()
        session.idle()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).okButton.performClick()
        assertEquals(listOf(79f), entries(detail) { 81f !in it })
    }

    @Test
    fun chosenMetricGetsItsCard() {
        BackendServer.addPlatformItem("bodymetric/definition", JsonParser.parseString(
            """{"key": "waist", "name": "Waist", "unit": "cm", "decimals": 0}""").asJsonObject)
        val card = progressCard()
        shadowOf(overview(card)).clickMenuItem(R.id.menu_edit)
        val selector = session.next<ProgressMetricsSelectorActivity>()
        selector.findViewById<View>(R.id.fab_search).performClick()
        selector.findViewById<View>(R.id.search_bar).findViewById<EditText>(R.id.search).setText("wai")
        session.idle()
        clickText(selector.findViewById(R.id.search_list), "Waist")
        // Back, as a device runs it (Robolectric's back skips a screen's own finish).
        selector.finish()
        session.idle()

        val reopened = overview(card)
        assertNotNull(session.waitFor { viewWithText(cards(reopened), "Waist") })
    }

    @Test
    fun cardLogsAWeightWithTheScale() {
        shadowOf(session.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val card = progressCard()
        // The scale was paired before (pairing is a job of its own).
        VelratoAppBase.prefs.putString(ZallaFenOnyx.KEY_NAME, "Onyx")
        VelratoAppBase.prefs.putString(ZallaFenOnyx.KEY_MAC_ADDRESS, "C4:7C:8D:6A:01:05")
        VelratoAppBase.prefs.putInt(ZallaFenOnyx.KEY_ACTIVITY_LEVEL, 1)
        card.logCardButton!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        session.next<ZallaFenOnyxMeasureActivity>()

        // The scale connects, takes the profile and sends 80.5 kg, 22.4 % fat, ... (values of two bytes, then their XOR).
        fun uuid(id: String) = UUID.fromString("0000$id-0000-1000-8000-00805f9b34fb")
        val scale = adapter.getRemoteDevice("C4:7C:8D:6A:01:05")
        val gatt = session.waitFor { shadowOf(scale).bluetoothGatts.firstOrNull() }!!
        val receive = BluetoothGattCharacteristic(uuid("fff4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        receive.addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
        val write = BluetoothGattCharacteristic(uuid("fff1"), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(uuid("fff0"), 0).apply { addCharacteristic(receive); addCharacteristic(write) })
        shadowOf(gatt).allowCharacteristicNotification(receive)
        shadowOf(gatt).notifyConnection(scale.address)
        session.idle()
        val values = listOf(805, 224, 80, 350, 1800, 40, 550).flatMap { listOf(it shr 8, it and 0xFF) }
        receive.value = (listOf(0xCF) + values + values.reduce { a, b -> a xor b }).map { it.toByte() }.toByteArray()
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, receive)

        val result = session.next<ZallaFenOnyxMeasurementActivity>()
        assertNotNull(session.waitFor { viewWithText(result.findViewById(R.id.metrics), "80.5 kg") })
        result.findViewById<View>(R.id.save_button).performClick()
        assertNotNull(session.waitFor { result.isFinishing.takeIf { it } })
        assertEquals(result.getString(R.string.onyx_measurement_saved), ShadowToast.getTextOfLatestToast())
        // Back on the Me tab, the card shows the saved weight (at the metric's 0 decimals).
        session.back<HomeActivity>()
        assertEquals("81 kg", session.waitFor { card.findViewById<TextView>(R.id.current_metric_value).text.toString().takeIf { it.isNotEmpty() } })
    }
}
