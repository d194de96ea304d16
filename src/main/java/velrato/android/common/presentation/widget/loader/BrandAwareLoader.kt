/*
 * Shows an indeterminate spinner tinted primary or accent, as getUsePrimaryColor decides from the
 * view's attributes. The colours are injected except in the layout editor.
 */
package velrato.android.common.presentation.widget.loader

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Indeterminate spinner in the club's accent colour (primary with usePrimaryColor). */
class BrandAwareLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    init {
        // Set in code so the spinner turns without any layout attribute.
        isIndeterminate = true
        val usePrimary = getUsePrimaryColor(attrs, context)
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            // Only the indeterminate tint colours a spinning bar, so this is the tint that must be
            // set.
            indeterminateTintList = ColorStateList.valueOf(if (usePrimary) primaryColor.get() else accentColor.get())
        }
    }
}
