package velrato.android.common.domain.model.equipment

/**
 * One equipment option of the equipment filter; [key] identifies the equipment.
 */
data class FilterEquipmentItem(
    val key: String,
    val name: String,
    var selected: Boolean = false
) {
    val id: String
        get() = key
}
