/*
 * Turns a Duration into display text in one of six styles chosen by DurationFormat. Word styles
 * fetch localized plural or unit strings through the injected ResourceRetriever, so it must be
 * injected before formatDuration runs. Technical styles build zero-padded clock strings, with
 * TECHNICAL_SHORT reusing formatTechnical and trimming its leading zero groups. The optional
 * smallestUnit cuts word output after hours or minutes.
 */
package velrato.android.common.domain.conversion

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.text.replace

class DurationFormatter @Inject constructor() {

    enum class DurationFormat {
        NORMAL,
        SHORT,
        VERY_SHORT,
        TECHNICAL,
        TECHNICAL_SHORT,
        TECHNICAL_MINUTES_SECONDS
    }

    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * smallestUnit is only compared with HOURS and MINUTES; any other unit, including the SECONDS
     * default, lets every part through.
     */
    fun formatDuration(duration: Duration, format: DurationFormat, smallestUnit: TimeUnit = TimeUnit.SECONDS): String {
        var formattedDuration = ""
        when (format) {
            DurationFormatter.DurationFormat.NORMAL, DurationFormatter.DurationFormat.SHORT -> {
                var hourFormat = R.plurals.duration_hours
                var minuteFormat = R.plurals.duration_minutes
                var secondFormat = R.plurals.duration_seconds
                if (format == DurationFormat.SHORT) {
                    hourFormat = R.plurals.duration_hours_short
                    minuteFormat = R.plurals.duration_minutes_short
                    secondFormat = R.plurals.duration_seconds_short
                }

                // Zero-valued parts are skipped, so with NORMAL 1 h 0 min 5 s yields only the hour
                // and second texts, and a zero Duration yields an empty string.
                if (duration.hours > 0) {
                    formattedDuration = resourceRetriever.getPluralString(hourFormat, duration.hours)
                }
                if (smallestUnit == TimeUnit.HOURS) {
                    return formattedDuration
                }
                if (duration.minutes > 0) {
                    // A space is added only when text already precedes, so the result never starts
                    // with a separator.
                    if (formattedDuration.length > 0) {
                        formattedDuration += " "
                    }
                    formattedDuration += resourceRetriever.getPluralString(minuteFormat, duration.minutes)
                }
                if (smallestUnit == TimeUnit.MINUTES) {
                    return formattedDuration
                }
                if (duration.seconds > 0) {
                    if (formattedDuration.length > 0) {
                        formattedDuration += " "
                    }
                    formattedDuration += resourceRetriever.getPluralString(secondFormat, duration.seconds)
                }

                return formattedDuration
            }

            DurationFormatter.DurationFormat.VERY_SHORT -> {
                // From 90 total minutes on, hours and minutes are shown and 30 or more seconds
                // round the minutes up, so 1:44:30 gives 1 and 45 with their suffixes;
                // smallestUnit is not consulted here.
                if (duration.totalMinutes >= 90f) {
                    if (duration.hours > 0) {
                        formattedDuration = duration.hours.toString() + resourceRetriever.getString(R.string.duration_hours_veryshort)
                    }
                    var minutes = duration.minutes
                    if (duration.seconds >= 30) {
                        minutes++
                    }
                    formattedDuration += " " + minutes + resourceRetriever.getString(R.string.duration_minutes_veryshort)
                } else {

                    // Below 90 minutes the whole total is shown as minutes, so 1:15:20 becomes 75
                    // minutes then 20 seconds.
                    if (duration.totalMinutes > 0) {
                        formattedDuration += duration.totalMinutes.toString() + resourceRetriever.getString(R.string.duration_minutes_veryshort)
                    }
                    if (smallestUnit == TimeUnit.MINUTES) {
                        return formattedDuration
                    }
                    // The separator is added before seconds are checked, so 5 minutes with 0
                    // seconds ends in a trailing space.
                    if (formattedDuration.length > 0) {
                        formattedDuration += " "
                    }
                    if (duration.seconds > 0) {
                        formattedDuration += duration.seconds.toString() + resourceRetriever.getString(R.string.duration_seconds_veryshort)
                    }
                }
                return formattedDuration
            }

            DurationFormatter.DurationFormat.TECHNICAL -> {
                formattedDuration = formatTechnical(duration)
                return formattedDuration
            }

            DurationFormatter.DurationFormat.TECHNICAL_SHORT -> {
                var formattedTechnicalDuration = formatTechnical(duration)
                // Removes only leading "00:" groups; e.g. 00:05:30 becomes
                // "05:30" and 00:00:45 becomes "45".
                formattedTechnicalDuration = formattedTechnicalDuration.replace(Regex("^(00:)+"), "")
                // totalSeconds ignores hundredths, so 00:00:45.50 becomes ":45.50" while 00:01:00
                // stays "01:00".
                if (duration.totalSeconds < 60f) {
                    formattedTechnicalDuration = ":" + formattedTechnicalDuration
                }
                return formattedTechnicalDuration
            }

            DurationFormatter.DurationFormat.TECHNICAL_MINUTES_SECONDS -> {
                // Minutes here are the total, so hours fold in: 1:05:09 gives "65:09", and
                // hundredths are dropped.
                return String.format("%02d:%02d", *arrayOf<Any>(duration.totalMinutes, duration.seconds))
            }
        }
    }

    /**
     * The hundredths group appears only when hundredsOfASecond is positive, so 0:01:02 with 5
     * hundredths gives "00:01:02.05".
     */
    fun formatTechnical(duration: Duration): String {
        if (duration.hundredsOfASecond > 0) {
            return String.format("%02d:%02d:%02d.%02d", duration.hours, duration.minutes, duration.seconds, duration.hundredsOfASecond)
        } else {
            return String.format("%02d:%02d:%02d", duration.hours, duration.minutes, duration.seconds)
        }
    }
}
