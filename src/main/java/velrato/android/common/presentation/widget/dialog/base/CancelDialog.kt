package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button

/**
 * Dialog with a title, a content area filled from [getLayoutResId] and a single cancel button.
 * Without a [listener], the button cancels the dialog.
 */
open class CancelDialog(context: Context) : ButtonsDialog(context) {

    interface Listener {
        fun onCancelled(dialog: Dialog)
    }

    var listener: Listener? = null

    lateinit var cancelButton: Button

    override fun setUpButtons(okButton: Button, cancelButton: Button) {
        okButton.visibility = View.GONE
        this.cancelButton = cancelButton
        cancelButton.setOnClickListener { listener?.onCancelled(this) ?: cancel() }
    }
}
