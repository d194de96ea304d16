/*
 * Holds one on-demand video parsed by Moshi, with nested difficulty, images and lists of focus,
 * category, equipment and instructors. Only Description may be null or absent, and it defaults to
 * an empty string.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoOnDemandVideoJsonModel(
    val ID: Int,
    val Name: String,
    val Duration: Int,
    val Difficulty: DifficultyJsonModel,
    val Calories: Int,
    val Description: String? = "",
    val Images: ImagesJsonModel,
    val Focus: List<FocusJsonModel>,
    val Category: List<CategoryJsonModel>,
    val Equipment: List<EquipmentJsonModel>,
    val Instructors: List<InstructorJsonModel>
)
