package velrato.android.common.domain.conversion

import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class DateFormatter @Inject constructor() {

    /**
     * Each format is named after how 1 January 1970 (a Thursday) looks in it. All-digit formats
     * are always written with ASCII digits, so they can be stored and parsed back.
     */
    enum class DateFormat(val pattern: String, val numeric: Boolean) {
        _01_01_1970_HYPHENATED("dd-MM-yyyy", true),
        _1_01_1970_HYPHENATED("d-MM-yyyy", true),
        _1970_01_01_HYPHENATED("yyyy-MM-dd", true),
        _1_JAN("d MMM", false),
        _1_JAN_70("d MMM ''yy", false),
        _1_JANUARY("d MMMM", false),
        _THURSDAY("EEEE", false),
        _TIME("HH:mm", true)
    }

    fun format(format: DateFormat, timestamp: Timestamp): String = format(format, timestamp.getMillis())

    fun format(format: DateFormat, date: Date): String = format(format, date.time)

    fun format(format: DateFormat, millis: Long): String = format(format, millis, Locale.getDefault())

    /**
     * Month and day names follow the app's language rather than the device's.
     */
    fun formatOnLocale(format: DateFormat, timestamp: Timestamp): String =
        format(format, timestamp.getMillis(), Language.getLocale())

    private fun format(format: DateFormat, millis: Long, locale: Locale): String {
        val formatLocale = if (format.numeric) Locale.ENGLISH else locale
        return SimpleDateFormat(format.pattern, formatLocale).format(Date(millis))
    }
}
