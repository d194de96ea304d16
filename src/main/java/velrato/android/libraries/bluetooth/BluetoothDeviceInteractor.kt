/*
 * Looks up a remote Bluetooth device by MAC address through the system adapter. The adapter is
 * read once at construction and stays null on hardware without Bluetooth.
 */
package velrato.android.libraries.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

class BluetoothDeviceInteractor(context: Context) {

    private val adapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    /** Null without Bluetooth or for a malformed MAC address. */
    fun findDevice(macAddress: String): BluetoothDevice? {
        val adapter = adapter ?: return null
        // getRemoteDevice throws IllegalArgumentException for a malformed address, such as one
        // with lowercase hex digits, so the address is checked first.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return null
        }
        return adapter.getRemoteDevice(macAddress)
    }

    interface DisconnectListener {
        fun onDisconnect()
    }
}
