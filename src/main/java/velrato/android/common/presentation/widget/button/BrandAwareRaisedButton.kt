/*
 * Tints a button's background with an injected brand colour and makes its text white.
 * getUsePrimaryColor's answer picks primary over accent. In layout preview (edit mode) injection
 * is skipped, so the platform's default look stays. The colour is fixed once, at construction.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Filled button in the club's accent colour (primary colour with usePrimaryColor), white text. */
class BrandAwareRaisedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    init {
        val usePrimary = getUsePrimaryColor(attrs, context)
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            // ColorStateList.valueOf gives one colour for every state, so pressed and disabled
            // buttons get the same tint.
            backgroundTintList = ColorStateList.valueOf(if (usePrimary) primaryColor.get() else accentColor.get())
            setTextColor(Color.WHITE)
        }
    }
}
