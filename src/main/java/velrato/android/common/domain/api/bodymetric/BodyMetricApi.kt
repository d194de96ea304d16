package velrato.android.common.domain.api.bodymetric

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The user's body metrics and their definitions.
 */
interface BodyMetricApi {

    /** The metrics changed since the given seconds; all of them without it. */
    @GET("bodymetric")
    fun getBodyMetrics(@Query("sync_from") sinceSeconds: Long?): Call<ResponseBody>

    /** A coach's client's metrics. */
    @GET("bodymetric")
    fun getClientBodyMetrics(@Query("client_user_id") clientUserId: Long): Call<ResponseBody>

    @POST("bodymetric")
    fun post(@Body body: RequestBody): Call<ResponseBody>

    @DELETE("bodymetric/{id}")
    fun delete(@Path("id") remoteId: Long): Call<ResponseBody>

    @GET("bodymetric/definition")
    fun getDefinitions(): Call<ResponseBody>
}
