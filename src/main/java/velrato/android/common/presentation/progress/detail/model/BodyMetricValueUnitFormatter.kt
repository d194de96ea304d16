package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * A measurement as the user reads it: in their units, with the definition's decimals and the
 * unit, e.g. "72.5 kg" or "159.8 lbs"; a duration metric (seconds) as a duration.
 */
class BodyMetricValueUnitFormatter @Inject constructor() {

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var durationFormatter: DurationFormatter

    fun format(bodyMetric: BodyMetric, definition: BodyMetricDefinition): String =
        format(unitSystemConverter.convertToDisplayValue(bodyMetric, definition), definition)

    /** [displayValue] is already in the user's units. */
    fun format(displayValue: Float, definition: BodyMetricDefinition): String {
        if (definition.valueType == VALUE_TYPE_DURATION) {
            return durationFormatter.formatDuration(
                Duration(displayValue.toLong(), TimeUnit.SECONDS),
                DurationFormatter.DurationFormat.SHORT
            )
        }
        val number = String.format(Locale.getDefault(), "%.${definition.decimals.coerceAtLeast(0)}f", displayValue)
        val unit = unitSystemConverter.getDisplayUnit(definition.unit)
        return if (unit.isNullOrEmpty()) number else "$number $unit"
    }

    companion object {
        const val VALUE_TYPE_DURATION = "duration"
    }
}
