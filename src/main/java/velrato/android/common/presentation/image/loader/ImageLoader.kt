package velrato.android.common.presentation.image.loader

import android.content.Context

import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.qualifier.Application

import javax.inject.Inject

import kotlin.jvm.JvmField

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class ImageLoader @Inject constructor(@Application context: Context) {
    @Inject lateinit var platformUrl: PlatformUrl

    /**
     * picasso is shared across all instances; only the first ImageLoader builds it, and the
     * context of that instance is the one kept.
     */
    init {
        if (picasso == null) {
            // This interceptor passes every request through unchanged.
            val interceptor = object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    return chain.proceed(chain.request())
                }
            }

            val okHttp3Downloader = OkHttp3Downloader(
                OkHttpClient.Builder()
                    .addNetworkInterceptor(interceptor)
                    .cache(Cache(context.cacheDir, MAX_DISK_CACHE_SIZE_IN_BYTES.toLong()))
                    .build()
            )

            picasso = Picasso
                .Builder(context)
                .downloader(okHttp3Downloader)
                .indicatorsEnabled(false)
                .listener { _, _, exception -> exception.printStackTrace() }
                .build()
        }
    }

    /**
     * Note that the default scale type for the target ImageView is FIT_CENTER.
     * If you need the image scaled in some other way, call the respective methods on the returned object.
     */
    fun loadImage(imageUrl: String?): ImageLoaderBuilder {
        // An empty string becomes null so Picasso treats it as no image and shows the error or
        // placeholder; a path on the platform (such as the default avatar) gets its base URL.
        val url = if (imageUrl.isNullOrEmpty()) null else if (imageUrl.startsWith("/")) platformUrl.getBaseUrl() + imageUrl else imageUrl
        return createBuilder(picasso!!.load(url))
    }

    /**
     * Returns a [ImageLoaderBuilder] that can be used to display a thumbnail of a given
     * [imageUrl] and [imageQualityPath].
     */
    fun loadThumbnail(imageUrl: String?, imageQualityPath: ImageQualityPath): ImageLoaderBuilder {
        val url = if (imageUrl.isNullOrEmpty()) null else getThumbUrl(imageUrl, imageQualityPath)
        return createBuilder(picasso!!.load(url))
    }

    fun getThumbUrl(imageUrl: String?, imageQualityPath: ImageQualityPath): String {
        if (imageUrl.isNullOrEmpty()) {
            return ""
        }

        return "${platformUrl.getBaseUrl()}/thumb/${imageQualityPath.imageQuality}/$imageUrl"
    }

    private fun createBuilder(requestCreator: RequestCreator): ImageLoaderBuilder {
        return ImageLoaderBuilder(requestCreator)
    }

    companion object {
        private const val MAX_DISK_CACHE_SIZE_IN_BYTES = 50 * 1024 * 1024 // 50 MB.
        @JvmField var picasso: Picasso? = null
    }
}
