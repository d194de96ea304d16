package velrato.android.activity_core.trainingsessions.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable
import java.util.Date

/**
 * A set of activities a user did together on one day (a played workout), identified by [guid].
 * [activities] is null until they are loaded.
 */
data class TrainingSession(
    val guid: String,
    val userId: Int,
    val performDate: Date,
    var dirty: Boolean,
    val timestampCreated: Timestamp,
    var timestampUpdated: Timestamp,
    var timestampDeleted: Timestamp? = null,
    var timestampCompleted: Timestamp? = null,
    var activities: List<TrainingSessionActivity>? = null
) : Serializable
