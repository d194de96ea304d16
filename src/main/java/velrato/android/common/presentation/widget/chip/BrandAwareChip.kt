/*
 * Material chip styled from the injected brand primary color: the text uses it at full strength,
 * the background uses a faint copy of it, and the font is fixed.
 */
package velrato.android.common.presentation.widget.chip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.chip.Chip

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class BrandAwareChip(context: Context) : Chip(context, null) {

    @Inject lateinit var primaryColor: PrimaryColor

    init {
        // Injection must run before the color reads below, because primaryColor is lateinit.
        CommonInjector.getViewComponent(this).inject(this)
        typeface = ResourcesCompat.getFont(context, R.font.sofia_pro_regular)

        val chipBackgroundColor = ColorDrawable(primaryColor.get())
        // Alpha 50 of 255 scales the color's own alpha, so an opaque primary ends up about 20%
        // opaque.
        chipBackgroundColor.alpha = 50
        setChipBackgroundColor(ColorStateList.valueOf(chipBackgroundColor.color))

        setTextColor(primaryColor.get())
    }
}
