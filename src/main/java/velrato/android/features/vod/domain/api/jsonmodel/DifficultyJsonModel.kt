/*
 * A difficulty level; Moshi reads the JSON keys ID and Name as written.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DifficultyJsonModel(
    override val ID: Int,
    val Name: String
) : IdentifiableJsonModel
