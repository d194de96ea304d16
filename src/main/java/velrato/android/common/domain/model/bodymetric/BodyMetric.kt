package velrato.android.common.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * One measurement of a body metric. [type] is the key of its definition ("weight", "steps", ...);
 * [value] is in the definition's stored unit ([unit]: kg, cm, km, ...), whatever units the user
 * reads. [localId] is the row id, [remoteId] the server's id (0 until synced).
 */
class BodyMetric(
    var localId: Long,
    var remoteId: Long,
    var userId: Long,
    var type: String,
    var typeName: String,
    var unit: String?,
    var value: Float,
    var timestamp: Timestamp,
    var isDirty: Boolean,
    var isDeleted: Boolean
) : Serializable {

    /** The day of the measurement, at 00:00. */
    val date: Timestamp
        get() = timestamp.startOfDay()
}
