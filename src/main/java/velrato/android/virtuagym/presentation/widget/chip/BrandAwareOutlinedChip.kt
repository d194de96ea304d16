package velrato.android.virtuagym.presentation.widget.chip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * An outlined chip for picking one of a few options: when selected it is filled with the brand
 * colour and its text turns white; otherwise only the outline and the text carry the colour.
 */
class BrandAwareOutlinedChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Chip(context, attrs) {

    @Inject lateinit var primaryColor: PrimaryColor

    init {
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
        }
        chipStrokeWidth = resources.displayMetrics.density
        isCheckable = false
        deselect()
    }

    fun setChipText(text: String) {
        this.text = text
    }

    fun select() {
        isSelected = true
        val color = brandColor()
        chipBackgroundColor = ColorStateList.valueOf(color)
        chipStrokeColor = ColorStateList.valueOf(color)
        setTextColor(Color.WHITE)
    }

    fun deselect() {
        isSelected = false
        val color = brandColor()
        chipBackgroundColor = ColorStateList.valueOf(Color.TRANSPARENT)
        chipStrokeColor = ColorStateList.valueOf(color)
        setTextColor(color)
    }

    private fun brandColor(): Int = if (this::primaryColor.isInitialized) primaryColor.get() else Color.DKGRAY
}
