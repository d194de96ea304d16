/*
 * Holds the heart rates measured for one activity together with its sync state (remote id, edit
 * time, dirty flag). minimum, maximum and average are computed from the list on each read, and
 * each gives 0 when the list is empty.
 */
package velrato.android.activity_core.domain.model.activityheartratesession

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * The heart rates measured during one activity.
 */
class ActivityHeartRateSession(
    var localId: Long?,
    var remoteId: Long?,
    var activityLocalId: Long,
    var heartRates: List<HeartRate>,
    var timestampEdit: Timestamp,
    var dirty: Boolean
) : Serializable {

    val minimum: Int
        get() = heartRates.minOfOrNull { it.value } ?: 0

    val maximum: Int
        get() = heartRates.maxOfOrNull { it.value } ?: 0

    /**
     * Rounds the mean half up; for example, 120 and 121 average 120.5, which becomes 121.
     */
    val average: Int
        get() = if (heartRates.isEmpty()) 0 else Math.round(heartRates.map { it.value }.average()).toInt()
}
