/*
 * Builds its three children in code, an icon, a message and a button, stacked and centred, with
 * the icon and button hidden at first. setContent and setup show or hide the icon through
 * showIcon, depending on whether the resource id is null. setup is the only call that shows the
 * button, and hideButton is the only one that hides it again. Sizes are given in dp and turned
 * into pixels by dp.
 */
package velrato.android.common.presentation.widget.nocontent

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Shown where a list or card has nothing to show: an optional icon, a centred grey message and,
 * with [setup], a button that offers a way out (e.g. "add an activity").
 */
class NoContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val messageView = TextView(context)
    private val actionButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 16 dp at density 3.0 is 48 px, and the message and button sit half that, 24 px, below
        // the view above them.
        val padding = dp(PADDING_DP)
        setPadding(padding, padding, padding, padding)
        iconView.visibility = View.GONE
        messageView.gravity = Gravity.CENTER
        messageView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
        actionButton.visibility = View.GONE
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = padding / 2 })
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = padding / 2 })
    }

    /**
     * Changes only the message; the icon and the button keep their current state.
     */
    fun setText(message: String) {
        messageView.text = message
    }

    /**
     * Same as the String overload, but reads the message from a string resource.
     */
    fun setText(@StringRes messageResId: Int) {
        messageView.setText(messageResId)
    }

    /** A null icon shows the message alone. */
    fun setContent(@DrawableRes iconResId: Int?, @StringRes messageResId: Int) {
        showIcon(iconResId)
        messageView.setText(messageResId)
    }

    /** Icon and message, and a button with [actionText] that runs [action]. */
    fun setup(@DrawableRes iconResId: Int?, message: String, actionText: String, action: (View) -> Unit) {
        showIcon(iconResId)
        messageView.text = message
        actionButton.text = actionText
        // A later call replaces the earlier click action.
        actionButton.setOnClickListener { action(it) }
        actionButton.visibility = View.VISIBLE
    }

    fun hideButton() {
        actionButton.visibility = View.GONE
    }

    fun setIconSize(width: Int, height: Int) {
        // Reuses the params set by addView in init, so only width and height change.
        iconView.layoutParams = iconView.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }

    /** Less space around and a smaller message, for cards and short lists. */
    fun setCompact() {
        // Half the normal padding, 8 dp; the children's top margins keep the value set in init.
        val padding = dp(PADDING_DP / 2)
        setPadding(padding, padding, padding, padding)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, COMPACT_TEXT_SP)
    }

    /**
     * Only makes the view visible; the icon, message and button keep their current state.
     */
    fun showContent() {
        visibility = View.VISIBLE
    }

    private fun showIcon(@DrawableRes iconResId: Int?) {
        if (iconResId == null) {
            iconView.visibility = View.GONE
        } else {
            iconView.setImageResource(iconResId)
            iconView.visibility = View.VISIBLE
        }
    }

    /**
     * Truncates toward zero; e.g. 16 dp at density 1.5 gives 24 px, but 10.5 dp gives 15.75, which
     * becomes 15.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val PADDING_DP = 16f
        private const val COMPACT_TEXT_SP = 12f
    }
}
