package velrato.android.libraries.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Switches the Bluetooth adapter on for a device session and back to the state the user had.
 */
class BluetoothEnabler(context: Context) {

    private val adapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    /** Whether this enabler switched the adapter on, so [restore] knows to switch it off again. */
    private var enabledByUs = false

    val isEnabled: Boolean
        get() = adapter?.isEnabled == true

    /** Returns false on a device without Bluetooth or when the adapter refuses to switch on. */
    @Suppress("DEPRECATION", "MissingPermission")
    fun enable(): Boolean {
        val adapter = adapter ?: return false
        if (adapter.isEnabled) {
            return true
        }
        enabledByUs = adapter.enable()
        return enabledByUs
    }

    @Suppress("DEPRECATION", "MissingPermission")
    fun disable() {
        adapter?.disable()
        enabledByUs = false
    }

    /** Switches the adapter off only when [enable] switched it on. */
    fun restore() {
        if (enabledByUs) {
            disable()
        }
    }
}
