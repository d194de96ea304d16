package velrato.android.activity_core.domain.model.planinstance

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A plan definition scheduled for a user from [startDate] to [endDate].
 */
class PlanInstance(
    var localId: Long?,
    var remoteId: Long?,
    var elraLorLocalId: Long?,
    var elraLorRemoteId: Long?,
    var startDate: Timestamp,
    var endDate: Timestamp,
    var userId: Long,
    var deleted: Boolean,
    var dirty: Boolean
) : Serializable
