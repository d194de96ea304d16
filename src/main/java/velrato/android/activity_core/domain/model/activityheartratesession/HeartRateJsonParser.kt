package velrato.android.activity_core.domain.model.activityheartratesession

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Writes heart rates as a JSON array of {"bpm": value, "timestamp": millis} objects and reads
 * them back.
 */
class HeartRateJsonParser @Inject constructor() {

    fun toJson(heartRates: List<HeartRate>): String {
        val array = JSONArray()
        for (heartRate in heartRates) {
            array.put(JSONObject().put(KEY_BPM, heartRate.value).put(KEY_TIMESTAMP, heartRate.timestamp.getMillis()))
        }
        return array.toString()
    }

    /** Null or blank gives an empty list. */
    fun fromJson(json: String?): List<HeartRate> {
        if (json.isNullOrBlank()) {
            return emptyList()
        }
        val array = JSONArray(json)
        return (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            HeartRate(item.getInt(KEY_BPM), Timestamp.fromMillis(item.getLong(KEY_TIMESTAMP)))
        }
    }

    companion object {
        private const val KEY_BPM = "bpm"
        private const val KEY_TIMESTAMP = "timestamp"
    }
}
