package velrato.android.common.presentation.widget.nocontent

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/** Centred grey message shown where a list or card has nothing to show. */
class NoContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        val padding = (PADDING_DP * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
    }

    fun setText(message: String) {
        text = message
    }

    companion object {
        private const val PADDING_DP = 16f
    }
}
