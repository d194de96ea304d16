/*
 * Runs a Bluetooth LE scan tied to the dialog's start and stop, and lists the matching devices
 * through BLEDeviceScannerResultsAdapter. Each scan result passes through scanCallback, which
 * filters it and adds or refreshes a row. The same callback object is used to start and stop,
 * since stopScan identifies the scan by its callback. A missing adapter or scanner skips the scan
 * silently, and a SecurityException is logged instead of thrown.
 */
package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.dialog.base.CancelDialog
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Scans for Bluetooth LE devices while it is shown and lists them. With a non-empty
 * [deviceName] only devices whose name or address contains it are listed. The scan stops when the
 * dialog goes away.
 */
@SuppressLint("MissingPermission")
class BLEDeviceScannerDialog(
    context: Context,
    private val deviceName: String,
    listener: BLEDeviceScannerResultsAdapter.Listener
) : CancelDialog(context) {

    val adapter = BLEDeviceScannerResultsAdapter(listener)

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Devices that report no name are never listed.
            val name = result.device.name ?: return
            val address = result.device.address
            // The name only needs to contain the filter, ignoring case, while the address must
            // equal it in full. For example, a filter "hr" lists a device named "Chest HR" but
            // matches no address.
            if (deviceName.isEmpty() || name.contains(deviceName, true) || address.equals(deviceName, true)) {
                adapter.addOrUpdate(DeviceItem(name, address, result.rssi))
                // The progress indicator goes away at the first listed device and stays gone.
                findViewById<View>(R.id.scanner_progress)?.visibility = View.GONE
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // A failed scan is only logged; nothing in the dialog changes.
            Logger.d("Bluetooth scan failed: $errorCode")
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_ble_device_scanner

    override fun initViews() {
        setTitle(R.string.ble_scanner_title)
        findViewById<RecyclerView>(R.id.device_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BLEDeviceScannerDialog.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.startScan(scanCallback)
        } catch (e: SecurityException) {
            Logger.logException(e)
        }
    }

    override fun onStop() {
        try {
            // The scan is stopped with the same callback it was started with; without this step it
            // would keep running after the dialog is gone.
            BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            Logger.logException(e)
        }
        super.onStop()
    }
}
