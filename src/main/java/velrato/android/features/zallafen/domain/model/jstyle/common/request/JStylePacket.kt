package velrato.android.features.zallafen.domain.model.jstyle.common.request

/**
 * The band takes 16-byte requests: the command byte, the payload, zero padding, and as last byte
 * the low byte of the sum of the first 15.
 */
fun jStylePacket(command: Int, vararg payload: Int): ByteArray {
    val data = ByteArray(PACKET_SIZE)
    data[0] = command.toByte()
    payload.forEachIndexed { index, value -> data[index + 1] = value.toByte() }
    data[PACKET_SIZE - 1] = (data.take(PACKET_SIZE - 1).sumOf { it.toInt() and 0xFF } and 0xFF).toByte()
    return data
}

const val PACKET_SIZE = 16
