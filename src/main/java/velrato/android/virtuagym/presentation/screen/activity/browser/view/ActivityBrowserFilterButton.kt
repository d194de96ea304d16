package velrato.android.virtuagym.presentation.screen.activity.browser.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A filter of the activity browser's filter bar. It is active while its filter narrows the list;
 * an active button is drawn raised so it stands out from the rest.
 */
class ActivityBrowserFilterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    var isActive: Boolean = false
        private set

    fun activate() {
        isActive = true
        isSelected = true
        alpha = 1f
    }

    fun deactivate() {
        isActive = false
        isSelected = false
        alpha = 0.6f
    }
}
