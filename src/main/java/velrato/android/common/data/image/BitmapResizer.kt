package velrato.android.common.data.image

import android.graphics.Bitmap
import javax.inject.Inject

class BitmapResizer @Inject constructor() {

    /**
     * Scales the bitmap down, keeping its proportions, until it fits in maxWidth x maxHeight; a
     * bitmap that already fits is returned as it is. E.g. 2000x1000 into 500x500 gives 500x250.
     */
    fun resize(bitmap: Bitmap, maxWidth: Float, maxHeight: Float): Bitmap {
        val scale = minOf(maxWidth / bitmap.width, maxHeight / bitmap.height)
        if (scale >= 1f) {
            return bitmap
        }
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
