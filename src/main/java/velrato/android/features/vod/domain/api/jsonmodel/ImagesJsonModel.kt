package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * Image addresses of one video; a size the catalogue lacks is null.
 */
@JsonClass(generateAdapter = true)
data class ImagesJsonModel(
    val Thumbnail: String? = null,
    val Cover: String? = null
)
