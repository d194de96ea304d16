/*
 * Pins the default zone to Europe/Amsterdam and the default locale to the UK before each test, and
 * restores both afterwards, so day, week and month rules give the same answers on any machine.
 * Times are built with at(), which clears a Calendar in that zone and sets only the date, hour and
 * minute. The tests cover millis and seconds conversions, day boundaries across the March 2024
 * clock change, the start of a week, and the end of a leap February.
 */
package velrato.android.common.data.unit

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** Timestamps: stored forms, and the day, week and month rules in the device's zone. */
@RunWith(RobolectricTestRunner::class)
class TimestampTest {

    /**
     * Saved in setUp and put back in tearDown, because both defaults are process-wide and later
     * tests would otherwise see the pinned values.
     */
    private lateinit var zone: TimeZone
    private lateinit var locale: Locale

    @Before
    fun setUp() {
        zone = TimeZone.getDefault()
        locale = Locale.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
        Locale.setDefault(Locale.UK) // weeks start on Monday
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    /**
     * month is zero-based as in Calendar, hence Calendar.MARCH and the like; clear() leaves
     * seconds and millis at zero.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0): Timestamp =
        Timestamp.fromMillis(Calendar.getInstance().apply {
            clear()
            set(year, month, day, hour, minute)
        }.timeInMillis)

    @Test
    fun storedFormsRoundTrip() {
        val stored = 1_700_000_123_456L
        assertEquals(stored, Timestamp.fromMillis(stored).getMillis())
        // 1,700,000,000 s and 1,700,000,000,000 ms are the same instant, so all three ways of
        // building it compare equal.
        assertEquals(Timestamp.fromMillis(1_700_000_000_000L), Timestamp.fromSeconds(1_700_000_000L))
        assertEquals(Timestamp.fromSeconds(1_700_000_000L), Timestamp(1_700_000_000L, TimeUnit.SECONDS))
        // Seconds drop the last three digits: 1,700,000,123,456 ms becomes 1,700,000,123 s.
        assertEquals(1_700_000_123L, Timestamp.fromMillis(stored).getSeconds())
    }

    @Test
    fun dayBoundariesFollowTheLocalZone() {
        val evening = at(2024, Calendar.MARCH, 30, 23, 30)
        assertEquals(at(2024, Calendar.MARCH, 30), evening.startOfDay())
        // The day ends 1 ms before the next midnight.
        assertEquals(at(2024, Calendar.MARCH, 31).getMillis() - 1, evening.endOfDay().getMillis())
        assertTrue(evening.isSameDay(at(2024, Calendar.MARCH, 30, 0, 1)))
        assertFalse(evening.isSameDay(at(2024, Calendar.MARCH, 31)))
        // A time of exactly midnight counts as all day, while 23:30 does not.
        assertTrue(at(2024, Calendar.MARCH, 30).isAllDay())
        assertFalse(evening.isAllDay())
        // the clocks go forward on 31 March, a 23-hour day, still one calendar day
        assertEquals(2, evening.daysBetween(at(2024, Calendar.APRIL, 1, 8)))
        // getDaysDiff gives the same 2 with the two timestamps the other way round.
        assertEquals(2, at(2024, Calendar.APRIL, 1, 8).getDaysDiff(evening))
    }

    @Test
    fun weeksAndMonths() {
        val sunday = at(2024, Calendar.MARCH, 3, 12)
        // 3 March 2024 is a Sunday, so its week starts on Monday 26 February.
        assertEquals(at(2024, Calendar.FEBRUARY, 26), sunday.startOfWeek())
        assertTrue(sunday.isWeekGood(at(2024, Calendar.FEBRUARY, 26, 9)))
        assertFalse(sunday.isWeekGood(at(2024, Calendar.MARCH, 4)))
        // 2024 is a leap year, so February's last second is 23:59:59 on the 29th, which is 59,000
        // ms after 23:59.
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 23, 59).getMillis() + 59_000,
            at(2024, Calendar.FEBRUARY, 10).getLastSecondOfMonth().getMillis())
        assertTrue(at(2024, Calendar.MARCH, 1, 15).isFirstDayOfMonth)
        // The same month in a different year does not count as the same month.
        assertFalse(sunday.isSameMonth(at(2023, Calendar.MARCH, 3)))
    }
}
