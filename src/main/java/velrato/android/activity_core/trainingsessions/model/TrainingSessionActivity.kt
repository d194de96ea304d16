package velrato.android.activity_core.trainingsessions.model

import java.io.Serializable

/**
 * An activity done in a training session, by its local and (once synced) backend id.
 */
data class TrainingSessionActivity(
    val guid: String,
    val localId: Long?,
    val remoteId: Long?
) : Serializable
