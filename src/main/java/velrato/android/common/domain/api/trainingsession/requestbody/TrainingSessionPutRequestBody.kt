package velrato.android.common.domain.api.trainingsession.requestbody

/**
 * A training session to store; zero stands for "not deleted" and "not completed". Property
 * names are the JSON names.
 */
data class TrainingSessionPutRequestBody(
    val guid: String,
    val perform_date: String,
    val timestamp_created: Long,
    val timestamp_updated: Long,
    val timestamp_completed: Long,
    val timestamp_deleted: Long,
    val activity_instances: List<Long>
)
