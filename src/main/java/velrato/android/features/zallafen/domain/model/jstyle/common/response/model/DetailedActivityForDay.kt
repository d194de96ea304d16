/*
 * Holds a day's deep-sleep minutes, split at 6 pm, together with that day's timestamp, and orders
 * instances by the timestamp.
 */
package velrato.android.features.zallafen.domain.model.jstyle.common.response.model

import velrato.android.common.data.unit.Timestamp
import java.util.Locale

class DetailedActivityForDay(
    val timestamp: Timestamp?,
    val sleepInMinutesTill6PM: Int,
    val sleepInMinutesFrom6PM: Int
) : Comparable<DetailedActivityForDay> {

    /**
     * Construction fails when the timestamp is null or at or before epoch second 0, which lets
     * compareTo and toString use !! afterwards.
     */
    init {
        require(!(timestamp == null || timestamp.getSeconds() <= 0L)) {
            "Invalid timestamp"
        }
    }

    override fun compareTo(other: DetailedActivityForDay): Int {
        return if (timestamp!!.getMillis() > other.timestamp!!.getMillis()) 1 else -1
    }

    override fun toString(): String {
        return String.format(
            Locale.ENGLISH, "Date: %s | SleepTill6PM: %d | SleepFrom6PM: %d",
            timestamp!!.toDate().toString(), sleepInMinutesTill6PM, sleepInMinutesFrom6PM
        )
    }
}
