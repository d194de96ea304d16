/*
 * Turns dp values into pixels using the display metrics of the injected context.
 */
package velrato.android.common.domain.conversion

import android.content.Context
import android.util.TypedValue
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Converts density-independent pixels to pixels for the screen of [context].
 */
class DimensionConverter @Inject constructor(private val context: Context) {

    /**
     * Scales by the display density: at density 2.0, 16 dp gives 32 px.
     */
    fun convertDpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Gives the same unrounded float as convertDpToPx.
     */
    fun toPixels(dp: Float): Float = convertDpToPx(dp)

    /**
     * Rounds to the nearest whole pixel: 1.5 dp at density 1.5 is 2.25 px, which gives 2.
     */
    fun dpToPx(dp: Float): Int = convertDpToPx(dp).roundToInt()
}
