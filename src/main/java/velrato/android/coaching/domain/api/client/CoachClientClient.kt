package velrato.android.coaching.domain.api.client

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The club members the user coaches.
 */
interface CoachClientClient {

    @GET("coach/client")
    fun getClients(@Query("club_id") clubId: Long): Call<ResponseBody>

    /** Ends the member's membership of the club; refused (409) while the member is tied to payments. */
    @DELETE("club_member/{member_id}")
    fun unsubscribe(@Path("member_id") memberId: Long, @Query("club_id") clubId: Long): Call<ResponseBody>
}
