package velrato.android.activity_core.domain.model.activity

/**
 * Where an activity was recorded, when it was not entered in the app itself.
 */
enum class ExternalOrigin(@get:JvmName("technicalNameValue") val technicalName: String) {
    NEO_HEALTH_GO("neo_health_go"),
    NEO_HEALTH_ONE("neo_health_one"),
    NEO_HEALTH_ONYX("neo_health_onyx"),
    NEO_HEALTH_PULSE("neo_health_pulse"),
    NEO_HEALTH_WATCH("neo_health_watch"),
    GOOGLE_FIT("google_fit"),
    APPLE_HEALTH_KIT("apple_health_kit");

    fun getTechnicalName(): String = technicalName

    companion object {
        /** Matches the technical name, ignoring case; null or unknown gives null. */
        @JvmStatic
        fun fromString(value: String?): ExternalOrigin? =
            values().firstOrNull { it.technicalName.equals(value, ignoreCase = true) }
    }
}
