/*
 * Shows a progress spinner above a fixed message in a dialog with no title. The colour properties
 * only store their values until onCreate has inflated the layout and set created. onCreate then
 * calls applyColors once, and any later change repaints at once through the same method. A null
 * colour leaves the layout's own tint or background in place.
 */
package velrato.android.common.presentation.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Spinner with a message. The progress tint is [color] (also reachable as [progressColor] and
 * [accentColor]); [backgroundColor] colours the dialog's panel. Either may be set before or after
 * show().
 */
class LoadingDialog(context: Context, private val message: String) : Dialog(context) {

    constructor(context: Context, @StringRes messageResId: Int) : this(context, context.getString(messageResId))

    @ColorInt
    @set:JvmName("assignColor")
    var color: Int? = null
        set(value) {
            field = value
            applyColors()
        }

    var progressColor: Int?
        get() = color
        set(value) {
            color = value
        }

    var accentColor: Int?
        get() = color
        set(value) {
            color = value
        }

    @ColorInt
    var backgroundColor: Int? = null
        set(value) {
            field = value
            applyColors()
        }

    fun setColor(@ColorInt color: Int) {
        this.color = color
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        // The message is written only here, once, from the constructor value.
        findViewById<TextView>(R.id.dialog_loading_text)!!.text = message
        // created must be true before applyColors runs, or the colours stored so far would be
        // skipped.
        created = true
        applyColors()
    }

    /**
     * Becomes true in onCreate once the layout is set, and only then does applyColors touch views.
     */
    private var created = false

    private fun applyColors() {
        // Values set before onCreate are only kept in their fields; onCreate applies them.
        if (!created) return
        color?.let { findViewById<ProgressBar>(R.id.dialog_loading_progress)?.indeterminateTintList = ColorStateList.valueOf(it) }
        backgroundColor?.let { findViewById<View>(R.id.dialog_loading_root)?.setBackgroundColor(it) }
    }
}
