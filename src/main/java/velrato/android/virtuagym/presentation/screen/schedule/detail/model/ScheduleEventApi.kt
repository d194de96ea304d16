/*
 * Retrofit endpoints for one schedule event, each returning the raw body for the caller to
 * convert. The club id and event id fill the path.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/** One class of a club's schedule: read it, book or cancel it, join or leave its waiting list. */
interface ScheduleEventApi {

    @GET("club/{club_id}/event/{event_id}")
    fun getEvent(@Path("club_id") clubId: Long, @Path("event_id") eventId: String): Call<ResponseBody>

    @PUT("club/{club_id}/event/{event_id}/join")
    fun joinEvent(@Path("club_id") clubId: Long, @Path("event_id") eventId: String): Call<ResponseBody>

    @FormUrlEncoded
    @PUT("club/{club_id}/event/{event_id}/cancel")
    fun cancelEvent(@Path("club_id") clubId: Long, @Path("event_id") eventId: String, @Field("reason") reason: String): Call<ResponseBody>

    @PUT("club/{club_id}/event/{event_id}/waitinglist")
    fun joinWaitinglist(@Path("club_id") clubId: Long, @Path("event_id") eventId: String): Call<ResponseBody>

    /**
     * Uses the same path as joining the waiting list; the HTTP method picks join or leave.
     */
    @DELETE("club/{club_id}/event/{event_id}/waitinglist")
    fun leaveWaitinglist(@Path("club_id") clubId: Long, @Path("event_id") eventId: String): Call<ResponseBody>
}
