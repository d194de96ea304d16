package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

/** A Bluetooth device found by the scanner: its advertised name, its MAC address and signal. */
data class DeviceItem(val name: String, val address: String, val rssi: Int)
