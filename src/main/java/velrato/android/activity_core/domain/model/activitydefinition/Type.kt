package velrato.android.activity_core.domain.model.activitydefinition

/**
 * Kind of an activity definition; the id is the stored "activitytype" value.
 */
enum class Type(val id: Int) {
    CARDIO(1),
    STRENGTH(2);

    val isStrength: Boolean
        get() = this == STRENGTH

    class UnknownActivityDefinitionType(id: Int) : Exception("Unknown activity definition type: $id")

    companion object {
        @JvmStatic
        @Throws(UnknownActivityDefinitionType::class)
        fun fromId(id: Int): Type = values().firstOrNull { it.id == id } ?: throw UnknownActivityDefinitionType(id)
    }
}
