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
 * Dialog with a title, a content area filled from [getLayoutResId] and a single cancel button.
 * Without a [listener], the button cancels the dialog.
 */
open class CancelDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun onCancelled(dialog: Dialog)
    }

    var listener: Listener? = null

    lateinit var cancelButton: Button

    private var titleText: CharSequence? = null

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
        findViewById<Button>(R.id.dialog_ok_button)!!.visibility = View.GONE
        cancelButton = findViewById(R.id.dialog_cancel_button)!!
        cancelButton.setOnClickListener { listener?.onCancelled(this) ?: cancel() }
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
