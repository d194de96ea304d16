/*
 * Tints a check box's box with an injected brand colour chosen by getUsePrimaryColor. In layout
 * preview injection is skipped, and the default tint stays.
 */
package velrato.android.common.presentation.widget.checkbox

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Check box whose box is tinted with the club's accent colour (primary with usePrimaryColor). */
class BrandAwareCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatCheckBox(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    init {
        // Read before the edit-mode check, so attrs are parsed in preview too, though the answer
        // is used only outside it.
        val usePrimary = getUsePrimaryColor(attrs, context)
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            // Colours the box drawable, not the label text, with one colour for both checked and
            // unchecked states.
            buttonTintList = ColorStateList.valueOf(if (usePrimary) primaryColor.get() else accentColor.get())
        }
    }
}
