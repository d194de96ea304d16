/*
 * Retrofit service for a club member's medical info. Each method returns a Call<ResponseBody>,
 * which the requester turns into an ApiResponse Single.
 */
package velrato.android.coaching.domain.api.medicalinfo

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A club member's medical and intake information, kept by their coaches.
 */
interface MedicalInfoClient {

    @GET("medical_info")
    fun get(@Query("club_id") clubId: Long, @Query("member_id") memberId: Long): Call<ResponseBody>

    /**
     * Creates an item. The body built from a MedicalInfo carries no id while its remoteId is null.
     */
    @POST("medical_info")
    fun post(@Body body: RequestBody): Call<ResponseBody>

    /**
     * Replaces the item with this remote id. The body also carries the same id.
     */
    @PUT("medical_info/{id}")
    fun put(@Path("id") remoteId: Long, @Body body: RequestBody): Call<ResponseBody>

    /**
     * Deletes by remote id, so only items that were uploaded can be deleted.
     */
    @DELETE("medical_info/{id}")
    fun delete(@Path("id") remoteId: Long): Call<ResponseBody>
}
