package velrato.android.features.vod.domain.api

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The on-demand workout videos of the video microservice. The sync builds it without injecting
 * anything, so it makes its own [ApiClient].
 */
class VideoOnDemandRequester @Inject constructor() {

    private val apiClient = ApiClient().also { it.apiErrorHandler = ApiErrorHandler() }

    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(VideoOnDemandVideoJsonModel::class.java)

    fun getVideos(): Single<List<VideoOnDemandVideoJsonModel>> =
        apiClient.execute(VideoOnDemandApiRequestGet()).map { response ->
            val array = response.getResultArray()
            (0 until array.length()).map { adapter.fromJson(array.getJSONObject(it).toString())!! }
        }

    /** The videos, under the microservices root ("/ms/") instead of the versioned API. */
    class VideoOnDemandApiRequestGet : ApiRequestGet() {

        override fun getBaseUrl(): String = platformUrl.context.getString(R.string.default_domain_api) + "/ms/"

        override fun getUrl(): String = "vod/videos"
    }
}
