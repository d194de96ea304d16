package velrato.android.coaching.domain.api.clubmember.permission

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * What the user may do as staff of a club; the answer names each permission with true or false.
 */
interface MemberPermissionsClient {

    @GET("member_permission")
    fun get(@Query("club_id") clubId: Long): Call<ResponseBody>
}
