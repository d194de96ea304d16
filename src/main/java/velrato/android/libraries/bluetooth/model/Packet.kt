package velrato.android.libraries.bluetooth.model

/**
 * The raw bytes of one message to or from a Bluetooth device.
 */
class Packet(val value: ByteArray) {

    /** The bytes in hex, e.g. "43 00 FF". */
    override fun toString(): String = value.joinToString(" ") { String.format("%02X", it) }
}
