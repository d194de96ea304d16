package velrato.android.activity_core.trainingsessions.sync

import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.domain.api.trainingsession.requestbody.TrainingSessionPutRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The training session service of the backend.
 */
interface TrainingSessionApi {

    /** The user's sessions changed after [updatedAfter] (milliseconds; 0 gives all). */
    @GET("training-sessions")
    suspend fun getTrainingSessions(
        @Query("user_id") userId: Int,
        @Query("updated_after") updatedAfter: Long
    ): List<TrainingSessionJsonModel>

    /** Creates or replaces the session with this guid. */
    @PUT("training-sessions/{guid}")
    suspend fun putTrainingSession(
        @Path("guid") guid: String,
        @Body body: TrainingSessionPutRequestBody
    ): TrainingSessionJsonModel
}
