/*
 * Builds a model's body metric list from one Onyx measurement, passing eleven readings, each with
 * a string key, through the model's mapper.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.features.zallafen.domain.model.onyx.response.ZallaFenOnyxMeasurement

/**
 * Stores the target model and the source measurement; nothing is read until invoke runs.
 */
class ZallaFenOnyxMeasurementModelSetMeasurement(
    private val model: ZallaFenOnyxMeasurementModel,
    private val measurement: ZallaFenOnyxMeasurement
) {
    /**
     * Must run in a coroutine; each call replaces the whole list.
     */
    suspend operator fun invoke() {
        // Weight and mass readings pass their value field; the rest pass as they are.
        model.bodyMetrics = listOf<BodyMetric>(
            model.mapper().map("weight", measurement.weight.value),
            model.mapper().map("fat", measurement.fat),
            model.mapper().map("fat_mass", measurement.fatMass.value),
            model.mapper().map("fat_free_mass", measurement.fatFreeMass.value),
            model.mapper().map("visceral", measurement.visceral),
            model.mapper().map("muscle_perc", measurement.musclePercent),
            model.mapper().map("musclemass", measurement.muscleMass.value),
            model.mapper().map("daily_calorie_advice", measurement.dailyCalorieAdvice),
            model.mapper().map("bonemass_percent", measurement.boneMassPercent),
            model.mapper().map("bonemass", measurement.boneMass.value),
            model.mapper().map("bodywater", measurement.bodyWater)
        )
    }
}
