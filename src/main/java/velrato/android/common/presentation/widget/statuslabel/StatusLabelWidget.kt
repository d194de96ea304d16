package velrato.android.common.presentation.widget.statuslabel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * Small rounded label with an optional leading icon, coloured by its status. Hidden until
 * [display] (or [show]).
 */
class StatusLabelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    enum class StatusColor(val color: Int) {
        POSITIVE(Color.rgb(0x2E, 0x7D, 0x32)),
        NEUTRAL(Color.rgb(0x61, 0x61, 0x61)),
        NEGATIVE(Color.rgb(0xC6, 0x28, 0x28))
    }

    @DrawableRes
    var iconResId: Int = 0
        set(value) {
            field = value
            setCompoundDrawablesRelativeWithIntrinsicBounds(value, 0, 0, 0)
        }

    private val background = GradientDrawable().apply {
        cornerRadius = CORNER_RADIUS_DP * resources.displayMetrics.density
    }

    init {
        val padding = (PADDING_DP * resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        compoundDrawablePadding = padding
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        setBackground(background)
        setStatusColor(StatusColor.NEUTRAL)
        visibility = View.GONE
    }

    fun setStatusColor(statusColor: StatusColor) {
        background.color = ColorStateList.valueOf(statusColor.color)
        invalidate()
    }

    fun setLabel(label: String) {
        text = label
    }

    fun setStatusText(statusText: String) = setLabel(statusText)

    fun display() {
        visibility = View.VISIBLE
    }

    fun show() = display()

    companion object {
        private const val CORNER_RADIUS_DP = 12f
        private const val PADDING_DP = 4f
    }
}
