package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.data.unit.Timestamp
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Collects the readings of a measurement and squashes them into one averaged reading per minute,
 * so a long measurement keeps a small list.
 */
class HeartRateSquasher @Inject constructor() {

    private val squashed = mutableListOf<HeartRate>()

    private val pending = mutableListOf<HeartRate>()

    fun addHeartRate(heartRate: HeartRate) {
        pending.add(heartRate)
    }

    fun isEmpty(): Boolean = squashed.isEmpty() && pending.isEmpty()

    /** The squashed readings followed by those not squashed yet. */
    fun getAllHeartRates(): List<HeartRate> = squashed + pending

    /**
     * Replaces the pending readings by one reading per minute: the rounded average, at the time of
     * the minute's last reading.
     */
    fun squash() {
        val minuteMillis = TimeUnit.MINUTES.toMillis(1)
        pending.groupBy { it.timestamp.getMillis() / minuteMillis }
            .toSortedMap()
            .values
            .forEach { readings ->
                val average = readings.map { it.value }.average().roundToInt()
                squashed.add(HeartRate(average, Timestamp.fromMillis(readings.last().timestamp.getMillis())))
            }
        pending.clear()
    }

    /** Squashes what is pending and gives every squashed reading. */
    fun getSquashedHeartRates(): List<HeartRate> {
        squash()
        return squashed.toList()
    }
}
