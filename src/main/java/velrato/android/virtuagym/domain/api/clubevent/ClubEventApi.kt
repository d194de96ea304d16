package velrato.android.virtuagym.domain.api.clubevent

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The club events (classes) the user booked; a coach names the client whose bookings they want.
 */
interface ClubEventApi {

    @GET("event")
    fun getClubEvents(@Query("client_user_id") clientUserId: Long?): Call<ResponseBody>
}
