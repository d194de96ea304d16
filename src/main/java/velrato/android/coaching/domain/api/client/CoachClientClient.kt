package velrato.android.coaching.domain.api.client

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The club members the user coaches.
 */
interface CoachClientClient {

    @GET("coach/client")
    fun getClients(@Query("club_id") clubId: Long): Call<ResponseBody>
}
