/*
 * Turns a signed change into text by taking the sign first and then formatting the magnitude the
 * way a single value is shown, either as a duration or as a number with the definition's decimals
 * and display unit.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

/**
 * The change of a metric over a time frame, signed and in the user's units, e.g. "+1.5 kg" or
 * "-3 cm". [format] takes the delta in the user's units already.
 */
class DeltaValueFormatter @Inject constructor() {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    fun format(delta: Float, definition: BodyMetricDefinition): String {
        // Zero gets no sign, so an unchanged metric with one decimal reads "0.0 kg".
        val sign = if (delta > 0) "+" else if (delta < 0) "-" else ""
        if (definition.valueType == BodyMetricValueUnitFormatter.VALUE_TYPE_DURATION) {
            // Duration metrics hold seconds, and the absolute value is truncated to whole seconds,
            // so -90.7 becomes "-" followed by the short form of 90 seconds.
            return sign + durationFormatter.formatDuration(
                Duration(abs(delta).toLong(), TimeUnit.SECONDS),
                DurationFormatter.DurationFormat.SHORT
            )
        }
        // Negative decimals are clamped to zero. With decimals 1, a delta of -1.46 gives "1.5" in
        // a locale using a dot, and the sign is prepended afterwards.
        val number = String.format(Locale.getDefault(), "%.${definition.decimals.coerceAtLeast(0)}f", abs(delta))
        val unit = unitSystemConverter.getDisplayUnit(definition.unit)
        // Without a display unit, only the signed number is shown.
        return if (unit.isNullOrEmpty()) "$sign$number" else "$sign$number $unit"
    }
}
