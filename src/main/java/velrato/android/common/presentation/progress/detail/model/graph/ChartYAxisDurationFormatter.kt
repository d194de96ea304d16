package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Labels the value axis of a graph of a duration metric, whose values are seconds. */
class ChartYAxisDurationFormatter @Inject constructor() {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    fun format(seconds: Float): String =
        durationFormatter.formatDuration(
            Duration(seconds.toLong(), TimeUnit.SECONDS),
            DurationFormatter.DurationFormat.VERY_SHORT,
            TimeUnit.MINUTES
        )
}
