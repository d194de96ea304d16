package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The body that [OkDialog], [CancelDialog] and [OkCancelDialog] share: a title, a content area
 * filled from [getLayoutResId] (or by [fillContent]) and the OK / cancel buttons that
 * [setUpButtons] keeps and wires.
 */
abstract class ButtonsDialog(context: Context) : Dialog(context) {

    private var titleText: CharSequence? = null
    private var created = false

    /** Layout inflated into the content area; 0 for none. */
    @LayoutRes
    open fun getLayoutResId(): Int = 0

    /** Called once the content layout is in place. */
    open fun initViews() {}

    /** Fills the content area when no layout is given. */
    protected open fun fillContent(content: FrameLayout) {}

    protected abstract fun setUpButtons(okButton: Button, cancelButton: Button)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ok_cancel)
        val content = findViewById<FrameLayout>(R.id.dialog_content)!!
        if (getLayoutResId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutResId(), content, true)
        } else {
            fillContent(content)
        }
        setUpButtons(findViewById(R.id.dialog_ok_button)!!, findViewById(R.id.dialog_cancel_button)!!)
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
