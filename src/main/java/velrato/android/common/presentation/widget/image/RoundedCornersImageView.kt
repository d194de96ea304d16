/*
 * Clips the image to a rounded rectangle that covers the whole view, with the radius read once
 * from the items_corner_radius dimension.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Image with its corners rounded by the items corner radius. */
class RoundedCornersImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    init {
        val radius = resources.getDimension(R.dimen.items_corner_radius)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The current width and height are read each time the outline is requested, so the
                // shape follows size changes.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this flag the outline would only shape the shadow, and the content would stay
        // square.
        clipToOutline = true
    }
}
