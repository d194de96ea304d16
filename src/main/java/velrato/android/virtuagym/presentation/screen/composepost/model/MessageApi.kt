/*
 * Retrofit declarations for posting a message. Both calls PUT the same body to the message
 * endpoint and differ only in their query: a user id, or a group id together with a club id.
 */
package velrato.android.virtuagym.presentation.screen.composepost.model

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Query
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody

/** Posting a message on a user's stream or in a group. */
interface MessageApi {

    @PUT("message")
    suspend fun postMessageToUser(@Body body: MessagePutRequestBody, @Query("user_id") userId: Int): Response<ResponseBody>

    @PUT("message")
    suspend fun postMessageToGroup(
        @Body body: MessagePutRequestBody,
        @Query("group_id") groupId: Int,
        @Query("club_id") clubId: Long
    ): Response<ResponseBody>
}
