package velrato.android.virtuagym

/**
 * Simple enum style feature flag implementation.
 */
enum class DevFeatures private constructor(val isEnabled: Boolean = false) {
    /**
     * All flags default to disabled; a flag turns on only by passing true here.
     */
    HEART_RATE_V2(false);

    class Helper {
        // Version and build flavour checks
        companion object {
            /**
             * Treats any version name containing "alpha" as a debug build.
             */
            private val DEBUG = "9.8.5".contains("alpha")
            private val IS_COACHING_FLAVOUR = BuildFlavourConfig.flavourName == "coaching"
            private val IS_FITNESS_FLAVOUR = BuildFlavourConfig.flavourName == "virtuagym"
        }
    }
}
