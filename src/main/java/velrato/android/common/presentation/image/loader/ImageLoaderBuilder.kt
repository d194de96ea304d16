package velrato.android.common.presentation.image.loader

import android.widget.ImageView

import androidx.annotation.DimenRes

import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

/**
 * Each call replaces the wrapped RequestCreator, so options pile up in call order; intoView or
 * intoTarget then starts the load.
 */
class ImageLoaderBuilder internal constructor(var requestCreator: RequestCreator) {

    /**
     * Scales the image so that [.intoView] is filled but not exceeded.
     * This might cause the image to be cropped (seemingly inadequately,
     * due to the order in which transformations are applied by Picasso).
     */
    fun centerCrop(): ImageLoaderBuilder {
        // fit() needs the target view's size, so this is only usable with intoView, not
        // intoTarget.
        requestCreator = requestCreator.fit().centerCrop()
        return this
    }

    /**
     * Scales the image down so that both dimensions fit within 1000 pixels,
     * keeping its aspect ratio.
     */
    fun centerInside(): ImageLoaderBuilder {
        requestCreator = requestCreator.resize(1000, 1000).centerInside()
        return this
    }

    /**
     * errorResource is shown when loading fails or the URL is null.
     */
    fun errorResource(errorResource: Int): ImageLoaderBuilder {
        requestCreator = requestCreator.error(errorResource)
        return this
    }

    /**
     * Takes dimension resource ids, not pixel sizes.
     */
    fun resize(@DimenRes width: Int, @DimenRes height: Int): ImageLoaderBuilder {
        requestCreator = requestCreator.resizeDimen(width, height)
        return this
    }

    fun intoView(imageView: ImageView) {
        requestCreator.into(imageView)
    }

    fun intoTarget(target: Target) {
        requestCreator.into(target)
    }
}
