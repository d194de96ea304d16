/*
 * Holds one day's activity totals copied from an ActivityForDayBuilder. It derives a Timestamp for
 * that date so days can be ordered.
 */
package velrato.android.features.zallafen.domain.model.jstyle.common.response.model

import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

class ActivityForDay constructor(builder: ActivityForDayBuilder) : Comparable<ActivityForDay> {

    var daysAgo: Byte = builder.daysAgo
    var year: Int = builder.year
    var month: Int = builder.month
    var dayOfMonth: Int = builder.dayOfMonth
    var totalSteps: Int = builder.totalSteps
    var durationMinutes: Int = builder.durationMinutes
    var calories: Int = builder.calories
    var distanceKm: Float = builder.distanceKm
    var timestamp: Timestamp

    /**
     * Only year, month and day are set on the current time, so the timestamp keeps the hour,
     * minute and second at which the object was built. The month must be zero-based, as Calendar
     * expects.
     */
    init {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)
        }

        timestamp = Timestamp.fromMillis(calendar.timeInMillis)
    }

    /**
     * Ordering uses the derived timestamp in milliseconds, so the later day compares as greater.
     */
    override fun compareTo(other: ActivityForDay): Int {
        return if (timestamp.getMillis() > other.timestamp.getMillis()) 1 else -1
    }

    override fun toString(): String {
        // Running steps and the two sleep fields are printed as a fixed 0 because this class holds
        // no such values.
        return "Date: $dayOfMonth-$month-$year | TotalStep: $totalSteps | " +
                "RunningSteps: 0 | Calories: $calories | DistanceInKM: $distanceKm | " +
                "DurationInMinutes: $durationMinutes | SleepMinutesAM: 0 | SleepMinutesPM: 0 | " +
                "DaysAgo: $daysAgo"
    }
}
