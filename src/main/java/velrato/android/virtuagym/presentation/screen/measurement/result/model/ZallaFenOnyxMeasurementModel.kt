package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import javax.inject.Inject

/**
 * The body metrics of one scale measurement, in display order, until they are saved.
 */
class ZallaFenOnyxMeasurementModel @Inject constructor() {

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory

    var bodyMetrics: List<BodyMetric> = emptyList()

    /** Maps the scale's values (already in the stored, metric units) to metrics measured now. */
    fun mapper(): MetricMapper = MetricMapper(Timestamp.now())

    inner class MetricMapper(private val measuredAt: Timestamp) {
        fun map(key: String, value: Float): BodyMetric = bodyMetricFactory.create(key, value, measuredAt)
    }
}
