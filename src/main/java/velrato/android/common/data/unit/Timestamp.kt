package velrato.android.common.data.unit

import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * A point in time, held as epoch milliseconds. Day, week and month rules use the device's time
 * zone and first day of the week.
 */
class Timestamp private constructor(private val epochMillis: Long) : Serializable, Comparable<Timestamp> {

    constructor(value: Long, unit: TimeUnit) : this(unit.toMillis(value))

    fun getMillis(): Long = epochMillis

    fun getSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(epochMillis)

    fun toDate(): Date = Date(epochMillis)

    fun toCalendar(timestamp: Timestamp = this): Calendar =
        Calendar.getInstance().apply { timeInMillis = timestamp.epochMillis }

    fun startOfDay(): Timestamp = fromMillis(toCalendar().apply { clearTime() }.timeInMillis)

    /**
     * The last millisecond of the day, so any time on that day is not after it.
     */
    fun endOfDay(): Timestamp = fromMillis(toCalendar().apply {
        clearTime()
        add(Calendar.DAY_OF_YEAR, 1)
    }.timeInMillis - 1)

    fun startOfWeek(): Timestamp = fromMillis(toCalendar().apply {
        clearTime()
        set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
        if (timeInMillis > epochMillis) {
            add(Calendar.WEEK_OF_YEAR, -1)
        }
    }.timeInMillis)

    fun endOfWeek(): Timestamp = fromMillis(startOfWeek().toCalendar().apply {
        add(Calendar.WEEK_OF_YEAR, 1)
    }.timeInMillis - 1)

    /**
     * 23:59:59 on the last day of this timestamp's month.
     */
    fun getLastSecondOfMonth(): Timestamp = fromMillis(toCalendar().apply {
        clearTime()
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, 1)
        add(Calendar.SECOND, -1)
    }.timeInMillis)

    fun isBefore(other: Timestamp): Boolean = epochMillis < other.epochMillis

    fun isAfter(other: Timestamp): Boolean = epochMillis > other.epochMillis

    fun isInPast(): Boolean = epochMillis < System.currentTimeMillis()

    fun isInFuture(): Boolean = epochMillis > System.currentTimeMillis()

    val isFirstDayOfMonth: Boolean
        get() = toCalendar().get(Calendar.DAY_OF_MONTH) == 1

    fun isSameDay(other: Timestamp): Boolean = startOfDay() == other.startOfDay()

    fun isSameMonth(other: Timestamp): Boolean {
        val calendar = toCalendar()
        val otherCalendar = other.toCalendar()
        return calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) &&
            calendar.get(Calendar.MONTH) == otherCalendar.get(Calendar.MONTH)
    }

    /**
     * True when both fall in the same week, counted from the locale's first day of the week.
     */
    fun isWeekGood(other: Timestamp): Boolean = startOfWeek() == other.startOfWeek()

    fun isToday(): Boolean = isSameDay(now())

    fun isYesterday(): Boolean = isSameDay(daysFromNow(-1))

    fun isTomorrow(): Boolean = isSameDay(daysFromNow(1))

    fun isThisYear(): Boolean = toCalendar().get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)

    /**
     * A timestamp at exactly midnight carries no time of day.
     */
    fun isAllDay(): Boolean = this == startOfDay()

    fun getTimeString(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(toDate())

    fun formatDate(): String = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(toDate())

    /**
     * Calendar days from this timestamp's day to [other]'s day; negative when [other] is earlier.
     * Rounded, so a daylight saving change does not lose a day.
     */
    fun daysBetween(other: Timestamp): Int =
        ((other.startOfDay().epochMillis - startOfDay().epochMillis).toDouble() / DAY_MILLIS).roundToLong().toInt()

    fun getDaysDiff(other: Timestamp): Int = abs(daysBetween(other))

    override fun compareTo(other: Timestamp): Int = epochMillis.compareTo(other.epochMillis)

    override fun equals(other: Any?): Boolean = other is Timestamp && other.epochMillis == epochMillis

    override fun hashCode(): Int = epochMillis.hashCode()

    override fun toString(): String = toDate().toString()

    companion object Factory {

        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        /**
         * How long a loaded list stays fresh before [isExpired] asks for a reload.
         */
        private val EXPIRY_MILLIS = TimeUnit.MINUTES.toMillis(15)

        val factory: Factory
            get() = this

        val now: Timestamp
            @JvmName("nowValue") get() = now()

        /**
         * The start of the current day.
         */
        val today: Timestamp
            get() = now().startOfDay()

        @JvmStatic
        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        @JvmStatic
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        @JvmStatic
        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds, TimeUnit.SECONDS)

        @JvmStatic
        fun fromSeconds(seconds: Int): Timestamp = fromSeconds(seconds.toLong())

        /**
         * Now moved by whole calendar days, keeping the time of day.
         */
        @JvmStatic
        fun daysFromNow(days: Int): Timestamp =
            Timestamp(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.timeInMillis)

        @JvmStatic
        fun daysAgo(days: Int): Timestamp = daysFromNow(-days)

        /**
         * A device time in milliseconds; a time ahead of the phone's clock is taken as now, so
         * nothing is logged in the future.
         */
        @JvmStatic
        fun getRelevantTimeForTimestamp(millis: Long): Timestamp = Timestamp(minOf(millis, System.currentTimeMillis()))

        /**
         * Now, clamped to whole seconds, the resolution the server stores.
         */
        @JvmStatic
        fun getClampedReferenceTimestamp(): Timestamp = fromSeconds(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))

        /**
         * Outdated once the day has changed since [timestamp].
         */
        @JvmStatic
        fun isOutdated(timestamp: Timestamp): Boolean = !timestamp.isToday()

        @JvmStatic
        fun isExpired(timestamp: Timestamp): Boolean = System.currentTimeMillis() - timestamp.epochMillis > EXPIRY_MILLIS

        private fun Calendar.clearTime() {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
}
