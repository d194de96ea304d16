package velrato.android.common.presentation.widget.dialog.base

import android.view.View
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Dialog with a title, a content area filled from [getLayoutResId] (or a plain [message]) and
 * OK / cancel buttons. Without a [listener], OK dismisses and cancel cancels the dialog.
 */
open class OkCancelDialog(context: Context) : ButtonsDialog(context) {

    interface Listener {
        fun onOkClicked(dialog: Dialog?)
        fun onCancelClicked(dialog: Dialog?)
    }

    @set:JvmName("assignListener")
    var listener: Listener? = null

    /** Same listener as [listener], under the name some callers use. */
    var okCancelListener: Listener?
        get() = listener
        set(value) {
            listener = value
        }

    lateinit var okButton: Button
    lateinit var cancelButton: Button

    /** Text shown when no content layout is given. */
    var message: CharSequence? = null

    var okButtonText: String? = null
        set(value) {
            field = value
            if (value != null && ::okButton.isInitialized) okButton.text = value
        }

    var cancelButtonText: String? = null
        set(value) {
            field = value
            if (value != null && ::cancelButton.isInitialized) cancelButton.text = value
        }

    var isCancelButtonVisible = true

    /** Text colour of both buttons; the theme's when null. */
    @ColorInt
    var buttonColor: Int? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun fillContent(content: FrameLayout) {
        if (message != null) {
            LayoutInflater.from(context).inflate(R.layout.dialog_message_text, content, true)
            findViewById<TextView>(R.id.dialog_message)!!.text = message
        }
    }

    override fun setUpButtons(okButton: Button, cancelButton: Button) {
        this.okButton = okButton
        this.cancelButton = cancelButton
        okButtonText?.let { okButton.text = it }
        cancelButtonText?.let { cancelButton.text = it }
        buttonColor?.let {
            okButton.setTextColor(it)
            cancelButton.setTextColor(it)
        }
        if (!isCancelButtonVisible) cancelButton.visibility = View.GONE
        okButton.setOnClickListener { onOkClicked() }
        cancelButton.setOnClickListener { onCancelClicked() }
    }

    protected open fun onOkClicked() {
        listener?.onOkClicked(this) ?: dismiss()
    }

    protected open fun onCancelClicked() {
        listener?.onCancelClicked(this) ?: cancel()
    }
}
