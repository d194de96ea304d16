package velrato.android.features.zallafen.domain.model.jstyle.common.request.read

import velrato.android.features.zallafen.domain.model.jstyle.common.request.jStylePacket
import velrato.android.libraries.bluetooth.model.Packet

/**
 * Asks for the 15-minute slots of one day, which hold the sleep the band measured (see
 * DetailedActivityForDayDecoder); [dayIndex] 0 is today, 1 yesterday.
 */
class GetDetailedActivityForDayPacket(val dayIndex: Int) {

    val packet: Packet = Packet(jStylePacket(COMMAND, dayIndex))

    companion object {
        const val COMMAND = 0x43
    }
}
