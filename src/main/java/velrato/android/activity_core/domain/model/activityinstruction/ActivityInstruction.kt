package velrato.android.activity_core.domain.model.activityinstruction

import java.io.Serializable

/**
 * One step of the instructions of an activity definition, in [order].
 * [activityLocalId] is set when it was loaded for one activity.
 */
data class ActivityInstruction(
    val localId: Long?,
    val definitionRemoteId: Long,
    val order: Int,
    val text: String,
    val imageUrl: String?,
    val activityLocalId: Long? = null
) : Serializable
