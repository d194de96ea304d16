package velrato.android.features.zallafen.domain.model.jstyle.common.request.read

import velrato.android.features.zallafen.domain.model.jstyle.common.request.jStylePacket
import velrato.android.libraries.bluetooth.model.Packet

/**
 * Asks for the step, calorie and distance totals of one day; [dayIndex] 0 is today, 1 yesterday.
 */
class GetActivityForDayPacket(val dayIndex: Int) {

    val packet: Packet = Packet(jStylePacket(COMMAND, dayIndex))

    companion object {
        const val COMMAND = 0x07
    }
}
