package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

/**
 * The training zones as shares of the maximum heart rate: each zone starts at [minPercentage] and
 * runs up to the next zone's start.
 */
enum class HeartRateZone(val minPercentage: Int) {
    WARM_UP(50),
    FAT_BURN(60),
    CARDIO(70),
    ANAEROBIC(80),
    MAXIMUM(90);

    companion object {
        /**
         * The zone of [heartRate] for [maxHeartRate]; null below the first zone or without a
         * maximum. E.g. 150 of 200 is 75%, in [CARDIO].
         */
        fun fromHeartRate(heartRate: Int, maxHeartRate: Int): HeartRateZone? {
            if (maxHeartRate <= 0) return null
            val percentage = heartRate * 100 / maxHeartRate
            return values().lastOrNull { percentage >= it.minPercentage }
        }
    }
}
