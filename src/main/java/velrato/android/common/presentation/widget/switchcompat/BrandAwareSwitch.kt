package velrato.android.common.presentation.widget.switchcompat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Switch whose thumb (and a lighter track) take the club's accent colour when checked. */
class BrandAwareSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            val accent = accentColor.get()
            thumbTintList = ColorStateList(states, intArrayOf(accent, Color.LTGRAY))
            trackTintList = ColorStateList(states, intArrayOf(ColorUtils.setAlphaComponent(accent, TRACK_ALPHA), Color.GRAY))
        }
    }

    companion object {
        private const val TRACK_ALPHA = 128
    }
}
