package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import rx.Single
import velrato.android.common.data.api.ApiClient
import javax.inject.Inject

/**
 * Uploads images to the platform.
 */
class ImageUploadRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    /** Emits the uploaded image's address. */
    fun upload(bitmap: Bitmap): Single<String> =
        apiClient.execute(ImageApiRequestPost(bitmap)).map { it.getResultObject().getString("url") }
}
