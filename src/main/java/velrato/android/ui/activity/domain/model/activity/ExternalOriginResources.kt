/*
 * Maps each ExternalOrigin to a drawable and a string resource through two when expressions with
 * no else branch. A new ExternalOrigin value without a branch in both stops compilation, so the
 * two maps must grow together.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The icon and the name shown for the device or service an activity was imported from. */
object ExternalOriginResources {

    fun getIconResId(externalOrigin: ExternalOrigin): Int = when (externalOrigin) {
        // GO and ONE share one icon but keep separate names in getNameResId.
        ExternalOrigin.NEO_HEALTH_GO,
        ExternalOrigin.NEO_HEALTH_ONE -> R.drawable.ic_external_origin_neo_health
        ExternalOrigin.NEO_HEALTH_ONYX -> R.drawable.neo_health_onyx_detail
        ExternalOrigin.NEO_HEALTH_PULSE -> R.drawable.neo_health_pulse_detail
        ExternalOrigin.NEO_HEALTH_WATCH -> R.drawable.neo_health_watch_thumb
        ExternalOrigin.GOOGLE_FIT -> R.drawable.ic_google_fit
        ExternalOrigin.APPLE_HEALTH_KIT -> R.drawable.ic_external_origin_health_kit
    }

    /**
     * Every origin has its own name string here, including the two that share an icon.
     */
    fun getNameResId(externalOrigin: ExternalOrigin): Int = when (externalOrigin) {
        ExternalOrigin.NEO_HEALTH_GO -> R.string.external_origin_neo_health_go
        ExternalOrigin.NEO_HEALTH_ONE -> R.string.external_origin_neo_health_one
        ExternalOrigin.NEO_HEALTH_ONYX -> R.string.external_origin_neo_health_onyx
        ExternalOrigin.NEO_HEALTH_PULSE -> R.string.external_origin_neo_health_pulse
        ExternalOrigin.NEO_HEALTH_WATCH -> R.string.neo_health_watch_name
        ExternalOrigin.GOOGLE_FIT -> R.string.google_fit_name
        ExternalOrigin.APPLE_HEALTH_KIT -> R.string.external_origin_health_kit
    }
}
