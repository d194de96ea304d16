/*
 * Holds one instructor parsed by Moshi; LastName and FullName may be null and become empty strings
 * when the keys are absent.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstructorJsonModel(
    override val ID: Int,
    val FirstName: String,
    val LastName: String? = "",
    val FullName: String? = ""
) : IdentifiableJsonModel
