/*
 * Shows a radio group dialog with the given title and options, and selects one option by position
 * when the dialog initializes.
 */
package velrato.android.common.presentation.dialog.view

import android.content.Context

import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog

/**
 * Radio group dialog that shows the given options with one of them preselected.
 */
class RadioGroupDialogImpl(
    context: Context,
    title: String,
    private var options: List<String>,
    private val listener: RadioGroupDialog.Listener,
    private val preselectedPosition: Int
) : RadioGroupDialog(context) {
    /**
     * The listener and title are handed to the base class here, so they are set before
     * onInitialize runs.
     */
    init {
        dialogListener = listener
        dialogTitle = title
    }

    override fun onInitialize() {
        super.onInitialize()
        // Runs after super.onInitialize(), so the base setup is done before preselectedPosition is
        // applied.
        selectOption(preselectedPosition)
    }

    override fun getOptions(): List<String> {
        return options
    }
}
