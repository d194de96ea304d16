package velrato.android.features.vod.domain.api.jsonmodel

/**
 * A video-on-demand JSON model with the catalogue's numeric ID.
 */
interface IdentifiableJsonModel {
    val ID: Int
}
