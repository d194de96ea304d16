package velrato.android.common.domain.api.trainingsession.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A training session as the API sends it: the day as "yyyy-MM-dd", times in milliseconds, the
 * remote ids of its activities. Property names are the JSON names.
 */
data class TrainingSessionJsonModel(
    val guid: String = "",
    val user_id: Int = 0,
    val perform_date: String = "",
    val timestamp_created: Long = 0,
    val timestamp_updated: Long = 0,
    val timestamp_deleted: Long? = null,
    val timestamp_completed: Long? = null,
    val activity_instances: List<Long> = emptyList()
) : JsonModel
