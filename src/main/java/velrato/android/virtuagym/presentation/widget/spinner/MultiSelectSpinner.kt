package velrato.android.virtuagym.presentation.widget.spinner

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import spinnerlistener.MultiSelectSpinnerDialogListener
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A spinner that opens a multiple-choice dialog instead of a drop-down. It shows the chosen items
 * joined by commas, or [emptyText] when none is chosen. The dialog's OK button reports the
 * choice to the [listener]; its clear button empties it.
 */
class MultiSelectSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs) {

    interface OnMultipleItemsSelectedListener {
        fun onIndicesSelected(indices: List<Int>)
        fun onNamesSelected(strings: List<String>)
        fun onSelectionCleared()
    }

    @JvmField
    var listener: OnMultipleItemsSelectedListener? = null

    val simpleAdapter: ArrayAdapter<String> = ArrayAdapter(context, android.R.layout.simple_spinner_item)

    var items: Array<String> = emptyArray()
        private set

    var selection = BooleanArray(0)

    /** The selection when the dialog opened; clearing the dialog goes back to it. */
    var initialSelection = BooleanArray(0)

    var emptyText: String = ""
        set(value) {
            field = value
            showSelection()
        }

    init {
        super.setAdapter(simpleAdapter)
    }

    fun setListener(listener: OnMultipleItemsSelectedListener) {
        this.listener = listener
    }

    fun setItems(items: List<String>) {
        this.items = items.toTypedArray()
        selection = BooleanArray(items.size)
        initialSelection = BooleanArray(items.size)
        showSelection()
    }

    /** Checks exactly the items whose names are in [selectedNames]. */
    fun setSelection(selectedNames: List<String>) {
        for (i in items.indices) {
            selection[i] = selectedNames.contains(items[i])
            initialSelection[i] = selection[i]
        }
        showSelection()
    }

    val selectedIndices: List<Int>
        get() = selection.indices.filter { selection[it] }

    val selectedStrings: List<String>
        get() = selectedIndices.map { items[it] }

    @SuppressLint("ClickableViewAccessibility")
    override fun performClick(): Boolean {
        selection.copyInto(initialSelection)
        AlertDialog.Builder(context)
            .setMultiChoiceItems(items, selection) { _, which, isChecked -> selection[which] = isChecked }
            .setPositiveButton(android.R.string.ok, MultiSelectSpinnerDialogListener(this, 0))
            .setNeutralButton(R.string.clear_selection, MultiSelectSpinnerDialogListener(this, 1))
            .setOnCancelListener { initialSelection.copyInto(selection) }
            .show()
        return true
    }

    private fun showSelection() {
        simpleAdapter.clear()
        val names = selectedStrings
        simpleAdapter.add(if (names.isEmpty()) emptyText else names.joinToString(", "))
    }

    companion object {

        /** The dialog's OK: shows the choice and reports it, or reports a cleared choice. */
        @JvmStatic
        fun onSelectionClick(spinner: MultiSelectSpinner, dialog: DialogInterface, which: Int) {
            spinner.selection.copyInto(spinner.initialSelection)
            spinner.showSelection()
            val indices = spinner.selectedIndices
            if (indices.isEmpty()) {
                spinner.listener?.onSelectionCleared()
            } else {
                spinner.listener?.onIndicesSelected(indices)
                spinner.listener?.onNamesSelected(spinner.selectedStrings)
            }
            dialog.dismiss()
        }
    }
}
