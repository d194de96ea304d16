/*
 * Turns one day's device packets into a single DetailedActivityForDay. The date comes from the
 * first packet that carries one, and deep-sleep time is summed and split at 6 pm. Each packet is
 * read by byte position: command at 0, year, month and day at 2 to 4, time segment at 5, and sleep
 * marker at 6.
 */
package velrato.android.features.zallafen.domain.model.jstyle.common.response.decoder

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.libraries.bluetooth.model.Packet
import java.util.Calendar
import javax.inject.Inject

class DetailedActivityForDayDecoder @Inject constructor() : DataPacketDecoder<DetailedActivityForDay>() {

    override fun decode(packets: List<Packet>): DetailedActivityForDay {
        var currentDay: Timestamp? = null
        var sleepTill6PM = 0
        var sleepFrom6PM = 0
            packets.forEach { packet ->
            val value = packet.value
            val command = value[0]
            // The year byte is an offset from 2000, and the month is shifted down by one to match
            // Calendar's zero-based months.
            val year = value[2].toInt().let { byteToInt(it) } + 2000
            val month = value[3].toInt().let { byteToInt(it) } - 1
            val day = value[4].toInt().let { byteToInt(it) }

            // only the first packet with a valid date sets the day
            if (month > 0 || day > 0 || year != 2000) {
                currentDay = currentDay ?: run {
                    val calendar = Calendar.getInstance().apply {
                        set(Calendar.YEAR, year)
                        set(Calendar.MONTH, month)
                        set(Calendar.DAY_OF_MONTH, day)
                    }
                    Timestamp.fromMillis(calendar.timeInMillis)
                }
            }

            // 0x43 == Sleep
            // 0xFF == Deep Sleep

            val timeSegment = value[5].toInt()
            val isDeepSleep = value[6] == 0xFF.toByte()
            if (command == 0x43.toByte() && isDeepSleep) {
                // Each matching packet adds 15 minutes, and segment 72 times 15 minutes is 18:00.
                // So segment 80 adds 15 to sleepFrom6PM, while segment 10 adds 15 to sleepTill6PM.
                when (timeSegment >= 72) { // 6 pm - ...
                    true -> sleepFrom6PM += 15
                    else -> sleepTill6PM += 15
                }
            }
        }
        // If no packet carried a date, currentDay is still null here and the
        // DetailedActivityForDay constructor throws IllegalArgumentException.
        return DetailedActivityForDay(currentDay, sleepTill6PM, sleepFrom6PM)
    }
}
