/*
 * Tints the image with either the primary or the accent colour, as getUsePrimaryColor decides from
 * the view's attributes. Both colours are injected, except in the layout editor.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Image tinted with the club's accent colour (primary with usePrimaryColor). */
class BrandAwareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    init {
        // The attribute is read before the edit-mode check, so it is parsed in the editor too,
        // although no tint is set there.
        val usePrimary = getUsePrimaryColor(attrs, context)
        if (!isInEditMode) {
            // Injection comes first, since reading either lateinit colour before it would throw.
            CommonInjector.getViewComponent(this).inject(this)
            imageTintList = ColorStateList.valueOf(if (usePrimary) primaryColor.get() else accentColor.get())
        }
    }
}
