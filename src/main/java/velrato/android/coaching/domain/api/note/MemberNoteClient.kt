/*
 * Retrofit calls for member notes: list by club and member, create, change, and delete by remote
 * id. Each returns the raw Response; the requester unwraps reads and posts with bodyOrThrow.
 */
package velrato.android.coaching.domain.api.note

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteListJsonModel
import velrato.android.coaching.domain.api.note.requestbody.MemberNoteJsonRequestBody

/**
 * A coach's notes on club members.
 */
interface MemberNoteClient {

    @GET("member_note")
    suspend fun getNotes(@Query("club_id") clubId: Long, @Query("member_id") memberId: Long): Response<MemberNoteListJsonModel>

    /**
     * Same path and body type as put; only the HTTP method differs.
     */
    @POST("member_note")
    suspend fun post(@Query("club_id") clubId: Long, @Body body: MemberNoteJsonRequestBody): Response<MemberNoteJsonModel.Single>

    /** Changes the note the body's id names. */
    @PUT("member_note")
    suspend fun put(@Query("club_id") clubId: Long, @Body body: MemberNoteJsonRequestBody): Response<MemberNoteJsonModel.Single>

    /**
     * Takes no club id, because the note is named only by its remote id in the path.
     */
    @DELETE("member_note/{id}")
    suspend fun delete(@Path("id") noteId: Long): Response<Unit>
}
