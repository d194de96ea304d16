/*
 * Tints a floating action button with the accent colour injected for the club and makes its icon
 * white.
 */
package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Floating action button on the club's accent colour with a white icon. */
class BrandAwareFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingActionButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        // In the layout editor injection is skipped, so accentColor stays unset and the default
        // look shows.
        if (!isInEditMode) {
            // Injection must come before accentColor is read, or the lateinit access would throw.
            CommonInjector.getViewComponent(this).inject(this)
            backgroundTintList = ColorStateList.valueOf(accentColor.get())
            imageTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }
}
