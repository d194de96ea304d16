package velrato.android.virtuagym.presentation.widget.card.explore.event.model

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The classes of a club's schedule between two moments (seconds since the epoch). */
interface EventExploreApi {

    @GET("club/{club_id}/events")
    fun getEvents(
        @Path("club_id") clubId: Long,
        @Query("timestamp_start") startSeconds: Long,
        @Query("timestamp_end") endSeconds: Long
    ): Call<ResponseBody>
}
