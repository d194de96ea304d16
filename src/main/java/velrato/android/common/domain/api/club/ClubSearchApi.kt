package velrato.android.common.domain.api.club

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.common.domain.api.club.response.ClubV1ApiResponse

interface ClubSearchApi {

    /**
     * Clubs whose location lies inside the given box, optionally only those offering all of the
     * given services.
     */
    @GET("club/search")
    suspend fun getClubsInLocation(
        @Query("club_id") clubId: Long,
        @Query("north") north: Double,
        @Query("south") south: Double,
        @Query("east") east: Double,
        @Query("west") west: Double,
        @Query("service") services: List<String>
    ): Response<ClubV1ApiResponse>
}
