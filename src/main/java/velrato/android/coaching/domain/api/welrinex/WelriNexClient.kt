package velrato.android.coaching.domain.api.welrinex

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.welrinex.jsonmodel.WelriNexResponse
import velrato.android.coaching.domain.model.welrinex.WelriNex

/**
 * Coaches' professional profiles of a club (brand). A coach's own profile is read with
 * public=0, so a profile that is not published yet is found too.
 */
interface WelriNexClient {

    @GET("coach_profile")
    suspend fun getProfiles(@Query("club_id") clubId: Long): Response<WelriNexResponse.List>

    @GET("coach_profile/user/{user_id}")
    suspend fun getProfile(
        @Path("user_id") userId: Long,
        @Query("club_id") clubId: Long,
        @Query("public") isPublic: Int
    ): Response<WelriNexResponse.Single>

    @POST("coach_profile")
    suspend fun create(@Query("club_id") clubId: Long, @Body profile: WelriNex): Response<WelriNexResponse.Single>

    @PUT("coach_profile/{id}")
    suspend fun update(@Path("id") id: Long, @Query("club_id") clubId: Long, @Body profile: WelriNex): Response<WelriNexResponse.Single>
}
