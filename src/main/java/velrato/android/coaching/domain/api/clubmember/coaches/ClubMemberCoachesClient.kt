/*
 * Retrofit service for a club member's coach connections. Each call returns the Response itself,
 * so an error status arrives as an unsuccessful Response for the caller to check.
 */
package velrato.android.coaching.domain.api.clubmember.coaches

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.clubmember.coaches.jsonmodel.MemberCoachJsonModel

/**
 * The coaches a club member is connected to.
 */
interface ClubMemberCoachesClient {

    @GET("member_coach")
    suspend fun getCoaches(@Query("club_id") clubId: Long, @Query("member_id") memberId: Long): Response<MemberCoachJsonModel.List>

    /**
     * Sends one connection. A new connection is sent with a null id.
     */
    @PUT("member_coach")
    suspend fun connect(@Body connection: MemberCoachJsonModel): Response<MemberCoachJsonModel.Single>

    /**
     * connectionId is the id of the connection, not of the coach, so a caller first finds it
     * through getCoaches.
     */
    @DELETE("member_coach/{id}")
    suspend fun disconnect(@Path("id") connectionId: Long): Response<Unit>
}
