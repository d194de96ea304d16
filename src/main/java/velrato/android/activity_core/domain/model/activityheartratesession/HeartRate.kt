package velrato.android.activity_core.domain.model.activityheartratesession

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/** One heart rate measurement in beats per minute. */
data class HeartRate(val value: Int, val timestamp: Timestamp) : Serializable
