package velrato.android.common.domain.model.foodplan

/**
 * The kind of a diet; [key] is its "type" in the diets resource.
 */
enum class DietType(val key: String) {
    BALANCED("balanced"),
    LOW_CARB("low_carb"),
    HIGH_PROTEIN("high_protein"),
    LOW_FAT("low_fat")
}
