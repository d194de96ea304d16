/*
 * Connects to the watch through watchController and sets a listener that passes live heart-rate
 * readings to the caller's callback. connectAndStartHRMeasuring must run first, because it stores
 * the connection that stopHeartRateMeasuring later clears.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import android.content.Context
import com.caltenex.ble.conn.CRPBleConnection
import com.caltenex.ble.conn.bean.CRPHeartRateInfo
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class ZallaFenWatchHeartRateInteractor @Inject constructor() {
	@Inject lateinit var context: Context
	@Inject lateinit var watchController: ZallaFenWatchController

	/**
	 * lazy delays reading the lateinit context until the first enable() call, after injection has
	 * set it.
	 */
	val bluetoothEnabler: Lazy<BluetoothEnabler> = lazy { BluetoothEnabler(context) }
	private var connection: CRPBleConnection? = null

	suspend fun connectAndStartHRMeasuring(onHeartRateCallback: (Int) -> Unit) {
		// Returns quietly when enable() gives false, so the callback never fires.
		if (!bluetoothEnabler.value.enable()) return

		// A null result, including a 5-second timeout, ends the call with no listener set.
		val bleConnection = withTimeoutOrNull(5000L)  {
			watchController.connectDevice()
		} ?: return

		delay(2500L)
		bleConnection.setHeartRateChangeListener(object : CRPHeartRateChangeListener {
			override fun onMeasuring(heartRate: Int) {
				// Only onMeasuring readings reach the callback. The other events are logged or
				// ignored.
				onHeartRateCallback(heartRate)
			}

			override fun onMovementHeartRate(movementHeartRates: MutableList<CRPMovementHeartRateInfo>?) {
			}

			override fun onHeartRateInfo(heartRateInfo: CRPHeartRateInfo) {
				Logger.d("on24HourMeasureResult : ${heartRateInfo.heartRateType?.name}")
			}

			override fun onOnceMeasureComplete(heartRate: Int) {
				Logger.d("onOnceMeasureComplete : $heartRate")
			}

			override fun onHistoryHeartRate(type: CRPHistoryDynamicRateType?, heartRateInfo: CRPHeartRateInfo) {
				Logger.d("onMeasureComplete : ${heartRateInfo.heartRateType?.name}")
			}
		})

		// Stored only after the listener is set, so an earlier stop call finds null and does
		// nothing.
		connection = bleConnection

		delay(1000L)
	}

	/**
	 * Stops handing heart rates to the caller of [connectAndStartHRMeasuring]; the link stays open.
	 */
	fun stopHeartRateMeasuring() {
		connection?.setHeartRateChangeListener(null)
		connection = null
	}
}
