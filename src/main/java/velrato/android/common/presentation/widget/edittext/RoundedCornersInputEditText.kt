/*
 * Replaces the theme background with a drawn rounded box and pads the text on every side,
 * converting dp to pixels with the screen density. inputText gives the typed text without
 * surrounding whitespace, and an empty string when there is none.
 */
package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** Edit text on a light rounded box; [inputText] is what was typed, trimmed. */
class RoundedCornersInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    val inputText: String
        get() = text?.toString()?.trim().orEmpty()

    init {
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            // At density 2.0, 8 dp gives a 16 px radius and 12 dp gives a 24 px padding.
            cornerRadius = CORNER_RADIUS_DP * density
            setColor(BOX_COLOR)
        }
        val padding = (PADDING_DP * density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    companion object {
        private const val CORNER_RADIUS_DP = 8f
        private const val PADDING_DP = 12f
        /**
         * Black at alpha 20 of 255 only lightly darkens what lies behind.
         */
        private val BOX_COLOR = Color.argb(20, 0, 0, 0)
    }
}
