package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/**
 * Keeps the selection of the equipment filter sheet and chooses its top action: in MULTIPLE mode
 * select all or, once everything is selected, deselect all; in SINGLE mode clear, while
 * something is selected.
 */
class FilterEquipmentPresenter {

    interface View {
        fun confirmSelection(setup: EquipmentFilterSetup)
        fun showSelectAllAction(action: () -> Unit)
        fun showDeselectAllAction(action: () -> Unit)
        fun showClearAction(action: () -> Unit)
        fun setupDialogShowListener()
        fun refreshList()
        fun showFilterOptions(items: List<FilterEquipmentItem>)
    }

    lateinit var view: View
    lateinit var setup: EquipmentFilterSetup
    var filterOptions: List<FilterEquipmentItem> = emptyList()

    /** The setup as first given, with the selection the user made since. */
    val result: EquipmentFilterSetup
        get() = setup.copy(items = filterOptions.map { it.copy() })

    /** In SINGLE mode a tap on an item is the whole choice, so it is confirmed at once. */
    fun setSingleFilterOption() {
        view.confirmSelection(result)
    }

    fun setFilterOptions() {
        when (setup.selectionType) {
            EquipmentFilterSetup.SelectionType.MULTIPLE -> {
                if (filterOptions.isNotEmpty() && filterOptions.all { it.selected }) {
                    view.showDeselectAllAction { selectAll(false) }
                } else {
                    view.showSelectAllAction { selectAll(true) }
                }
            }
            EquipmentFilterSetup.SelectionType.SINGLE -> {
                if (filterOptions.any { it.selected }) {
                    view.showClearAction {
                        filterOptions.forEach { it.selected = false }
                        view.refreshList()
                        view.confirmSelection(result)
                    }
                }
            }
        }
    }

    private fun selectAll(selected: Boolean) {
        filterOptions.forEach { it.selected = selected }
        view.refreshList()
        setFilterOptions()
    }
}
