package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import velrato.android.common.data.api.request.ApiRequestImagePost

/**
 * Uploads one image (a photo for a post); the answer names its address.
 */
class ImageApiRequestPost(override val bitmap: Bitmap) : ApiRequestImagePost() {

    override fun getUrl(): String = "image"
}
