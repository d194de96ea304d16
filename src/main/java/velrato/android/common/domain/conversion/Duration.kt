package velrato.android.common.domain.conversion

import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class Duration(var hours: Int, var minutes: Int, var seconds: Int, var hundredsOfASecond: Int) : Serializable {

    val totalMinutes: Int
        get() = Math.floor((totalSeconds.toFloat() / 60).toDouble()).toInt()

    val totalSeconds: Int
        get() = (TimeUnit.HOURS.toSeconds(hours.toLong()) + TimeUnit.MINUTES.toSeconds(minutes.toLong()) + seconds.toLong()).toInt()

    constructor(value: Long, unit: TimeUnit) : this(0, 0, 0, 0) {
        setDuration(value, unit)
    }

    /**
     * Only totals above the threshold are rounded up to the next multiple of interval; e.g. 47
     * with threshold 30, interval 15 gives 60, while 45 stays 45.
     */
    fun roundMinutesUp(threshold: Int, interval: Int): Int {
        var totalMinutes = totalMinutes
        if (totalMinutes > threshold) {
            val mod = totalMinutes % interval
            totalMinutes -= mod
            totalMinutes += if (mod == 0) 0 else interval

        }
        return totalMinutes
    }

    /**
     * This function allows you to set the duration using a Long as in any TimeUnit. It will convert it to seconds first, as
     * that's the smallest unit we use to format a Duration. Be aware that the duration will also set the hundredths digit of this object.
     * Durations that are not positive or longer than a day are ignored.
     *
     * @param duration in TimeUnit
     * @param unit the TimeUnit of the given duration
     */
    fun setDuration(duration: Long, unit: TimeUnit) {
        /* Get in seconds */
        val inSeconds = unit.toSeconds(duration).toInt()
        // Zero, negative or over-a-day values leave the current fields untouched, so a failed set
        // keeps the previous duration.
        if (inSeconds > 24 * 60 * 60 || inSeconds <= 0) {
            return
        }
        val hours = inSeconds / 3600
        val minutes = (inSeconds % 3600) / 60
        val seconds = inSeconds % 60
        // inSeconds is an Int, so this always yields 0 and clears any previous hundredths.
        val hundredths = ((inSeconds % 1) * 100f).roundToInt()

        this.hours = hours
        this.minutes = minutes
        this.seconds = seconds
        this.hundredsOfASecond = hundredths
    }

    /**
     * A rounded total of zero or over 1440 minutes is ignored by setDuration.
     */
    fun setRoundedMinutes(threshold: Int, interval: Int) {
        val totalMinutes = roundMinutesUp(threshold, interval)
        setDuration(totalMinutes.toLong(), TimeUnit.MINUTES)
    }

    companion object {
        /**
         * Shared mutable instance; changing its fields changes it for every user.
         */
        val ZERO = Duration(0, 0, 0, 0)
    }
}
