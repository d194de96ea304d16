/*
 * Shows one OK button over the shared dialog body and hides the cancel button. setOkText stores a
 * label from resources and applies it at once if the button exists; otherwise setUpButtons applies
 * it when the dialog is created.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes

/**
 * Dialog with a title, a content area filled from [getLayoutResId] and a single OK button.
 * Without an [okClickedListener], OK dismisses the dialog.
 */
open class OkDialog(context: Context) : ButtonsDialog(context) {

    interface OkClickedListener {
        fun onOkClicked(dialog: Dialog)
    }

    @JvmField
    var okClickedListener: OkClickedListener? = null

    lateinit var okButton: Button

    private var okText: CharSequence? = null

    fun setOkClickedListener(listener: OkClickedListener?) {
        okClickedListener = listener
    }

    override fun setUpButtons(okButton: Button, cancelButton: Button) {
        cancelButton.visibility = View.GONE
        this.okButton = okButton
        okText?.let { okButton.text = it }
        // A listener, when set, replaces dismiss, so it must close the dialog itself.
        okButton.setOnClickListener { okClickedListener?.onOkClicked(this) ?: dismiss() }
    }

    fun setOkText(@StringRes textResId: Int) {
        okText = context.getString(textResId)
        if (::okButton.isInitialized) okButton.text = okText
    }
}
