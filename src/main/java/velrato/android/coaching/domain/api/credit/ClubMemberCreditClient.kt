package velrato.android.coaching.domain.api.credit

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A club member's credits and the changes to them; times in seconds.
 */
interface ClubMemberCreditClient {

    @GET("member_credit")
    suspend fun getCredits(@Query("club_id") clubId: Long, @Query("member_id") memberId: Long): Response<ResponseBody>

    @GET("member_credit/history")
    suspend fun getHistory(
        @Query("club_id") clubId: Long,
        @Query("member_id") memberId: Long,
        @Query("credit_type") creditType: String,
        @Query("from") fromSeconds: Long
    ): Response<ResponseBody>

    /** Adds (positive amount) or removes (negative amount) credit of one type. */
    @POST("member_credit/adjustment")
    suspend fun adjust(@Body body: RequestBody): Response<ResponseBody>
}
