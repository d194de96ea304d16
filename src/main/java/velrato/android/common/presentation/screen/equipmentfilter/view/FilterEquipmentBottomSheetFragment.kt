/*
 * Shows equipment filter options as a three-column grid in a bottom sheet, with single or multiple
 * selection. `setup` must run before the view is created: it stores the listener and gives the
 * presenter the setup and a sorted list of items. `onViewCreated` then binds the views, builds the
 * grid and adapter, and registers the fragment as the presenter's view. After that, the presenter
 * drives the sheet through the View callbacks. Clicks change the `selected` flags on the items,
 * refresh the grid and notify the presenter; a confirmed selection goes to the listener and
 * dismisses the sheet.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Implements the presenter's View contract, so presenter calls land in the override methods below.
 */
class FilterEquipmentBottomSheetFragment : BottomSheetDialogFragment(), FilterEquipmentPresenter.View {

    interface Listener {
        fun onFilterSelected(equipmentFilterSetup: EquipmentFilterSetup)
    }

    lateinit var toolbar: Toolbar
    private lateinit var topActionText: BrandAwareTextView
    private lateinit var positiveButton: BrandAwareRaisedButton
    lateinit var listener: Listener

    var presenter: FilterEquipmentPresenter = FilterEquipmentPresenter()
    lateinit var adapter: FilterEquipmentAdapter
    lateinit var recyclerView: RecyclerView

    /**
     * Call this before the fragment's view is created; `onViewCreated` reads both the listener and
     * the presenter state set here.
     */
    fun setup(equipmentFilterSetup: EquipmentFilterSetup, listener: Listener) {
        this.listener = listener
        presenter.setup = equipmentFilterSetup
        // Selected items sort first, because false sorts before true on `!selected`; ties sort by
        // name, then key. For example, unselected Rope, selected Bench and unselected Bar become
        // Bench, Bar, Rope.
        val items = equipmentFilterSetup.items.map { (key, name, selected) ->
            FilterEquipmentItem(
                key, name, selected
            )
        }.sortedWith(
            compareBy({ !it.selected }, { it.name }, { it.key })
        )
        presenter.filterOptions = items
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_options_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If `setup` has not run, the sheet closes at this point instead of reading the
        // uninitialized listener and presenter setup below.
        if (!::listener.isInitialized) {
            Logger.d("setup() was not called or fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        toolbar = view.findViewById(R.id.toolbar)
        topActionText = view.findViewById(R.id.top_action_text)
        positiveButton = view.findViewById(R.id.positive_button)
        recyclerView = view.findViewById(R.id.list)

        CommonInjector.getFragmentComponent(this).inject(this)
        // Clears the toolbar's navigation icon, so the sheet shows only the title.
        toolbar.navigationIcon = null
        toolbar.title =
            resources.getString(R.string.activity_filter_equipment_title)

        val gridLayoutManager = GridLayoutManager(
            context, 3, GridLayoutManager.VERTICAL, false
        )

        recyclerView.layoutManager = gridLayoutManager
        // The span count here must match the grid's 3 columns, or the edge columns get the wrong
        // padding.
        recyclerView.addItemDecoration(
            FilterEquipmentItemDecoration(
                3,
                context!!.resources.getDimensionPixelSize(R.dimen.keyline1)
            )
        )
        adapter = FilterEquipmentAdapter(object : FilterEquipmentAdapter.Listener {
            override fun onItemClicked(equipmentItem: FilterEquipmentItem) {
                when (presenter.setup.selectionType) {
                    // Tapping the selected item leaves nothing selected; tapping another item
                    // selects only that one.
                    EquipmentFilterSetup.SelectionType.SINGLE -> {
                        // Emulates radio button behavior.
                        if (equipmentItem.selected) {
                            /**
                             * This case happens when the user re-selects the item that was already selected.
                             * This means that the item gets de-selected
                             */
                            equipmentItem.selected = false
                        } else {
                            /**
                             * Otherwise, select the given position on the list
                             * and switch the selection state
                             */
                            presenter.filterOptions.forEach {
                                // Each option's flag is set to whether its key matches, so with
                                // unique keys one item ends up selected. For example, with keys a,
                                // b, c and a tap on b, only b becomes true.
                                it.selected = (
                                        it.key == equipmentItem.key
                                        )
                            }
                        }
                        // The grid is redrawn first, then the presenter is told the selection
                        // changed.
                        presenter.view.refreshList()
                        presenter.setSingleFilterOption()
                    }

                    EquipmentFilterSetup.SelectionType.MULTIPLE -> {
                        // Multiple mode toggles only the tapped item and leaves the others
                        // unchanged.
                        equipmentItem.selected = !equipmentItem.selected
                        presenter.view.refreshList()
                        presenter.setFilterOptions()
                    }
                }
            }
        })
        recyclerView.adapter = adapter

        // Set before `setFilterOptions` so the presenter's callbacks during that call reach this
        // fragment.
        presenter.view = this

        presenter.setFilterOptions()
        // Only multiple mode wires the positive button here; in single mode this method gives it
        // no click handler.
        when (presenter.setup.selectionType) {
            EquipmentFilterSetup.SelectionType.MULTIPLE -> setupDialogShowListener()

            EquipmentFilterSetup.SelectionType.SINGLE -> Unit
        }

        // `showFilterOptions` copies only the list, so the adapter shows the same item objects the
        // presenter holds.
        showFilterOptions(presenter.filterOptions)
    }

    override fun confirmSelection(setup: EquipmentFilterSetup) {
        listener.onFilterSelected(setup)
        dismissAllowingStateLoss()
    }

    override fun showSelectAllAction(action: () -> Unit) {
        showTopAction(R.string.select_all, action)
    }

    override fun showDeselectAllAction(action: () -> Unit) {
        showTopAction(R.string.deselect_all, action)
    }

    override fun setupDialogShowListener() {
        // The button handler is attached once the dialog is shown; `setOnShowListener` replaces
        // any show listener already set on the dialog.
        dialog?.setOnShowListener {
            positiveButton.setOnDebouncedClick { confirmSelection(presenter.result) }
        }
    }

    /**
     * Redraws every row, because a single-mode click can change the flags on all items.
     */
    override fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun showFilterOptions(items: List<FilterEquipmentItem>) {
        adapter.items = items.toList()
        adapter.notifyDataSetChanged()
        // Posted so the scroll runs after the RecyclerView has processed the new data.
        recyclerView.post { recyclerView.scrollToPosition(DEFAULT_INDEX) }
    }

    override fun showClearAction(action: () -> Unit) {
        showTopAction(R.string.clear, action)
    }

    /**
     * Shared by the select-all, deselect-all and clear actions; each call replaces the label and
     * click handler of the one top text view.
     */
    private fun showTopAction(@StringRes titleRes: Int, action: () -> Unit) {
        topActionText.setText(titleRes)
        topActionText.setOnDebouncedClick { action() }
        topActionText.setVisible()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
