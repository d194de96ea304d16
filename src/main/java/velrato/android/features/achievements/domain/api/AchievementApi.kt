package velrato.android.features.achievements.domain.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

/**
 * The achievements microservice: what can be earned, and the user's progress on it.
 */
interface AchievementApi {

    @GET("achievements/definitions")
    fun getDefinitions(): Call<ResponseBody>

    @GET("achievements/instances")
    fun getInstances(): Call<ResponseBody>
}
