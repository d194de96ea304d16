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
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Dialog with a title, a content area filled from [getLayoutResId] and a single OK button.
 * Without an [okClickedListener], OK dismisses the dialog.
 */
open class OkDialog(context: Context) : Dialog(context) {

    interface OkClickedListener {
        fun onOkClicked(dialog: Dialog)
    }

    @JvmField
    var okClickedListener: OkClickedListener? = null

    lateinit var okButton: Button

    private var titleText: CharSequence? = null
    private var okText: CharSequence? = null

    fun setOkClickedListener(listener: OkClickedListener?) {
        okClickedListener = listener
    }

    @LayoutRes
    open fun getLayoutResId(): Int = 0

    open fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ok_cancel)
        if (getLayoutResId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutResId(), findViewById<FrameLayout>(R.id.dialog_content), true)
        }
        findViewById<Button>(R.id.dialog_cancel_button)!!.visibility = View.GONE
        okButton = findViewById(R.id.dialog_ok_button)!!
        okText?.let { okButton.text = it }
        okButton.setOnClickListener { okClickedListener?.onOkClicked(this) ?: dismiss() }
        created = true
        showTitle()
        initViews()
    }

    override fun setTitle(title: CharSequence?) {
        titleText = title
        showTitle()
    }

    override fun setTitle(@StringRes titleId: Int) {
        setTitle(context.getString(titleId))
    }

    fun setOkText(@StringRes textResId: Int) {
        okText = context.getString(textResId)
        if (::okButton.isInitialized) okButton.text = okText
    }

    private var created = false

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
