package velrato.android.features.zallafen.domain.model.onyx.response

import velrato.android.common.data.unit.Weight

/**
 * One decoded body composition measurement. Masses are weights; [fat], [musclePercent],
 * [boneMassPercent] and [bodyWater] are percentages, [visceral] the visceral fat rating and
 * [dailyCalorieAdvice] kcal per day.
 */
class ZallaFenOnyxMeasurement(
        val weight: Weight,
        val fat: Float,
        val fatMass: Weight,
        val fatFreeMass: Weight,
        val visceral: Float,
        val musclePercent: Float,
        val muscleMass: Weight,
        val dailyCalorieAdvice: Float,
        val boneMassPercent: Float,
        val boneMass: Weight,
        val bodyWater: Float
)
