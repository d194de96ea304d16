package velrato.android.features.zallafen.domain.model.jstyle.common.response.decoder

import velrato.android.features.zallafen.domain.model.jstyle.common.request.read.GetActivityForDayPacket
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.ActivityForDayBuilder
import velrato.android.libraries.bluetooth.model.Packet
import javax.inject.Inject

/**
 * Reads the band's answer to [GetActivityForDayPacket]: one packet of 16 bytes,
 * command, days ago, year - 2000, month (1-based), day, steps (3 bytes), active minutes
 * (2 bytes), kcal (2 bytes), distance in tens of metres (2 bytes), multi-byte values low byte
 * first, and the checksum last.
 */
class ActivityForDayDecoder @Inject constructor() : DataPacketDecoder<ActivityForDay>() {

    /**
     * Throws when no packet of the answer carries a date, i.e. the band has no record of that day.
     */
    override fun decode(packets: List<Packet>): ActivityForDay {
        val value = packets.map { it.value }
            .firstOrNull { it.size >= 14 && it[0] == GetActivityForDayPacket.COMMAND.toByte() && (it[3].toInt() != 0 || it[4].toInt() != 0) }
            ?: throw IllegalArgumentException("No activity for the day")

        val builder = ActivityForDayBuilder().apply {
            daysAgo = value[1]
            year = byteToInt(value[2].toInt()) + 2000
            month = byteToInt(value[3].toInt()) - 1
            dayOfMonth = byteToInt(value[4].toInt())
            totalSteps = littleEndian(value, 5, 3)
            durationMinutes = littleEndian(value, 8, 2)
            calories = littleEndian(value, 10, 2)
            // e.g. 345 tens of metres are 3.45 km
            distanceKm = littleEndian(value, 12, 2) / 100f
        }
        return ActivityForDay(builder)
    }

    private fun littleEndian(value: ByteArray, offset: Int, length: Int): Int =
        (length - 1 downTo 0).fold(0) { result, index -> (result shl 8) or byteToInt(value[offset + index].toInt()) }
}
