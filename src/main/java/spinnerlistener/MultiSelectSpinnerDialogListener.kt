package spinnerlistener

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner

/**
 * OnClickListener to handle selection and clearing of the [MultiSelectSpinner].
 *
 * @param spinner The [MultiSelectSpinner] associated with this listener.
 * @param type The dialog callback action: 0 handles a selection click, any other value clears the selection.
 */
class MultiSelectSpinnerDialogListener(
    val spinner: MultiSelectSpinner,
    val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                MultiSelectSpinner.onSelectionClick(spinner, di, which)
            }
            else -> {
                // The adapter is emptied, listeners are told, and then only the default item is
                // shown again, so the spinner never ends up with no items.
                spinner.simpleAdapter.clear()
                spinner.listener?.onSelectionCleared()
                spinner.simpleAdapter.add(spinner.emptyText)
                // Copies every entry of initialSelection over the start of selection, restoring
                // the initial state; selection must be at least as long.
                spinner.initialSelection.copyInto(spinner.selection, 0, 0, spinner.initialSelection.size)
            }
        }
    }
}
