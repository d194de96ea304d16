package velrato.android.features.zallafen.domain.model.jstyle.common.request.write

import velrato.android.features.zallafen.domain.model.jstyle.common.request.PACKET_SIZE
import velrato.android.features.zallafen.domain.model.jstyle.common.request.jStylePacket
import velrato.android.libraries.bluetooth.model.Packet

/**
 * Shows a call or message reminder on the band with the sender's name, cut to the bytes that fit
 * in one request; a null [type] ends the reminder that is showing.
 */
class MessageReminderPacket(type: MessageReminderType?, sender: String?) {

    val packet: Packet = Packet(
        if (type == null) {
            jStylePacket(COMMAND, STOP)
        } else {
            val name = (sender ?: "").toByteArray(Charsets.UTF_8).take(MAX_NAME_BYTES).map { it.toInt() }
            jStylePacket(COMMAND, type.id, name.size, *name.toIntArray())
        }
    )

    companion object {
        const val COMMAND = 0x4D
        const val STOP = 0xFF
        /** Command, type, length and checksum take 4 of the 16 bytes. */
        const val MAX_NAME_BYTES = PACKET_SIZE - 4
    }
}
