package velrato.android.common.presentation.color

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

class ColorConverter {

    companion object {
        /** The colour with its alpha replaced, 0 (transparent) to 255 (opaque). */
        @ColorInt
        fun withAlpha(@ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int): Int =
            Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }
}
