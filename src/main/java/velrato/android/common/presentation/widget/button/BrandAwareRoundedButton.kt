/*
 * Gives a button a rounded-rectangle background, tints it with the injected primary or accent
 * colour, and makes its text white. The shape is set even in layout preview, where injection and
 * tinting are skipped.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Pill-shaped button filled with the club's accent colour (primary with usePrimaryColor). */
class BrandAwareRoundedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    init {
        val usePrimary = getUsePrimaryColor(attrs, context)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 100 dp is more than half of any usual button height, so the ends become full
            // semicircles. For example, at density 2.0 the radius is 200 px.
            cornerRadius = resources.displayMetrics.density * CORNER_RADIUS_DP
        }
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            // The tint colours the GradientDrawable set above, so its rounded shape stays while
            // the colour comes from the brand.
            backgroundTintList = ColorStateList.valueOf(if (usePrimary) primaryColor.get() else accentColor.get())
            setTextColor(Color.WHITE)
        }
    }

    companion object {
        private const val CORNER_RADIUS_DP = 100f
    }
}
