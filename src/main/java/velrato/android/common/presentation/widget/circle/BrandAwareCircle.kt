/*
 * Layout whose background is a white circle drawable tinted with a brand color. The attributes
 * choose the primary or the accent color, and the tint is reapplied on every draw. The layout
 * editor preview skips injection and shows a fixed red tint instead.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.RelativeLayout

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class BrandAwareCircle(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    private var usePrimary: Boolean = false

    init {
        setBackgroundResource(R.drawable.white_circle)
        // Read before the tint is applied, since updateColorFilter decides on this flag.
        usePrimary = getUsePrimaryColor(attrs, context)

        if (isInEditMode) {
            background.setColorFilter(resources.getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP)
        } else {
            CommonInjector.getViewComponent(this).inject(this)
            updateColorFilter()
        }
    }

    private fun updateColorFilter() {
        // Accent is the default, and usePrimary swaps in the primary color.
        var color = accentColor.get()

        if (usePrimary) {
            color = primaryColor.get()
        }

        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The injected colors are read again on each draw, so a change in what get() returns shows
        // on the next draw.
        updateColorFilter()
    }
}
