package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/**
 * The equipment options offered in the filter sheet, with their selection, and whether one or
 * several may be chosen.
 */
data class EquipmentFilterSetup(
    val items: List<FilterEquipmentItem>,
    val selectionType: SelectionType
) {

    enum class SelectionType {
        SINGLE,
        MULTIPLE
    }

    fun selectedItems(): List<FilterEquipmentItem> = items.filter { it.selected }
}
