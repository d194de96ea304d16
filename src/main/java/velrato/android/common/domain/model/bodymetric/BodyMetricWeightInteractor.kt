package velrato.android.common.domain.model.bodymetric

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import javax.inject.Inject

/**
 * Logs a weight the user entered outside the progress tracker (onboarding, health connections) as
 * a new weight body metric of now.
 */
class BodyMetricWeightInteractor @Inject constructor() {

    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var weightConverter: WeightConverter

    /**
     * Stores [weight] in kilograms, as a metric still to be sent. Returns the number of rows
     * written.
     */
    suspend fun saveWeight(weight: Weight): Int = withContext(Dispatchers.IO) {
        val kilograms = weightConverter.convertToKg(weight).value
        val bodyMetric = bodyMetricFactory.create(WEIGHT_KEY, kilograms, Timestamp.now(), true)
        bodyMetricDataMapper.insert(bodyMetric).toBlocking().value()
    }

    companion object {
        const val WEIGHT_KEY = "weight"
    }
}
