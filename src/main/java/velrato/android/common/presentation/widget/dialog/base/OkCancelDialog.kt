package velrato.android.common.presentation.widget.dialog.base

import android.view.View
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Dialog with a title, a content area filled from [getLayoutResId] (or a plain [message]) and
 * OK / cancel buttons. Without a [listener], OK dismisses and cancel cancels the dialog.
 */
open class OkCancelDialog(context: Context) : Dialog(context) {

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

    private var titleText: CharSequence? = null
    private var created = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Layout inflated into the content area; 0 for none. */
    @LayoutRes
    open fun getLayoutResId(): Int = 0

    /** Called once the content layout is in place. */
    open fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ok_cancel)
        val content = findViewById<FrameLayout>(R.id.dialog_content)
        if (getLayoutResId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutResId(), content, true)
        } else if (message != null) {
            LayoutInflater.from(context).inflate(R.layout.dialog_message_text, content, true)
            findViewById<TextView>(R.id.dialog_message)!!.text = message
        }
        okButton = findViewById(R.id.dialog_ok_button)!!
        cancelButton = findViewById(R.id.dialog_cancel_button)!!
        okButtonText?.let { okButton.text = it }
        cancelButtonText?.let { cancelButton.text = it }
        buttonColor?.let {
            okButton.setTextColor(it)
            cancelButton.setTextColor(it)
        }
        if (!isCancelButtonVisible) cancelButton.visibility = View.GONE
        okButton.setOnClickListener { onOkClicked() }
        cancelButton.setOnClickListener { onCancelClicked() }
        created = true
        showTitle()
        initViews()
    }

    protected open fun onOkClicked() {
        listener?.onOkClicked(this) ?: dismiss()
    }

    protected open fun onCancelClicked() {
        listener?.onCancelClicked(this) ?: cancel()
    }

    override fun setTitle(title: CharSequence?) {
        titleText = title
        showTitle()
    }

    override fun setTitle(@StringRes titleId: Int) {
        setTitle(context.getString(titleId))
    }

    private fun showTitle() {
        if (!created) return
        val titleView = findViewById<TextView>(R.id.dialog_title) ?: return
        if (titleText.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = titleText
            titleView.visibility = View.VISIBLE
        }
    }
}
