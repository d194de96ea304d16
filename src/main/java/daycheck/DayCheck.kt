package daycheck

import velrato.android.common.data.unit.Timestamp

object DayCheck {

    /** True for a day before today: what is planned for a past day counts as done. */
    fun check(timestamps: Timestamp.Factory, day: Timestamp): Boolean = day.isBefore(timestamps.today)
}
