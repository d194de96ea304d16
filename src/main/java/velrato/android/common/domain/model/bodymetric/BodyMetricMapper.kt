package velrato.android.common.domain.model.bodymetric

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps body metrics between the body_metric table, the API's JSON and the domain. The table and
 * the domain keep values in the stored unit of the metric (kg, cm, km) and times in seconds.
 */
class BodyMetricMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<BodyMetric> {

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    /** The same converter under the name the application component sets. */
    @JvmField
    var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter? = null

    private val converter: BodyMetricUnitSystemConverter
        get() = bodyMetricUnitSystemConverter ?: unitSystemConverter

    override fun fromCursor(cursor: Cursor): BodyMetric {
        val key = CursorHelper.getString(cursor, "key") ?: ""
        return BodyMetric(
            localId = CursorHelper.getLong(cursor, "_id"),
            remoteId = CursorHelper.getLong(cursor, "id"),
            userId = CursorHelper.getLong(cursor, "user_id"),
            type = key,
            typeName = key,
            unit = CursorHelper.getString(cursor, "type"),
            value = CursorHelper.getFloat(cursor, "value"),
            timestamp = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "timestamp")),
            isDirty = CursorHelper.getBoolean(cursor, "dirty"),
            isDeleted = CursorHelper.getBoolean(cursor, "deleted")
        )
    }

    /**
     * A local id of 0 is left out so the database assigns one. The unit is kept in the type
     * column.
     */
    override fun toContentValues(bodyMetric: BodyMetric): ContentValues = ContentValues().also {
        if (bodyMetric.localId != 0L) {
            it.put("_id", bodyMetric.localId)
        }
        it.put("id", bodyMetric.remoteId)
        it.put("user_id", bodyMetric.userId)
        it.put("key", bodyMetric.type)
        it.put("type", bodyMetric.unit)
        it.put("value", bodyMetric.value)
        it.put("timestamp", bodyMetric.timestamp.getSeconds())
        it.put("date", bodyMetric.date.getSeconds())
        it.put("dirty", if (bodyMetric.isDirty) 1 else 0)
        it.put("deleted", if (bodyMetric.isDeleted) 1 else 0)
    }

    fun fromJson(array: JSONArray, userId: Long): List<BodyMetric> =
        (0 until array.length()).map { fromJson(array.getJSONObject(it), userId) }

    /**
     * A metric the server sent for [userId]. A value sent in an imperial unit ("lbs", "inch",
     * "mls") is turned into its stored metric unit.
     */
    fun fromJson(json: JSONObject, userId: Long): BodyMetric {
        val key = json.getString("key")
        val sentUnit = if (json.isNull("unit")) null else json.optString("unit")
        val sentValue = json.optDouble("value", 0.0).toFloat()
        var value = sentValue
        var unit = sentUnit
        when (sentUnit) {
            "lbs" -> {
                value = converter.getWeightConverter().lbsToKg(sentValue)
                unit = BodyMetricUnitSystemConverter.UNIT_KG
            }
            BodyMetricUnitSystemConverter.UNIT_INCH -> {
                value = sentValue * BodyMetricUnitSystemConverter.CM_PER_INCH
                unit = BodyMetricUnitSystemConverter.UNIT_CM
            }
            "mls" -> {
                value = converter.getDistanceConverter().milesToKilometers(sentValue)
                unit = BodyMetricUnitSystemConverter.UNIT_KM
            }
        }
        return BodyMetric(
            localId = 0,
            remoteId = json.optLong("id", 0),
            userId = json.optLong("user_id", userId),
            type = key,
            typeName = key,
            unit = unit,
            value = value,
            timestamp = Timestamp.fromSeconds(json.optLong("timestamp", 0)),
            isDirty = false,
            isDeleted = json.optBoolean("deleted", false)
        )
    }

    /**
     * The JSON the API takes for a new or changed metric: the stored value with its unit.
     */
    fun toJson(bodyMetric: BodyMetric): JSONObject = JSONObject().also {
        if (bodyMetric.remoteId != 0L) {
            it.put("id", bodyMetric.remoteId)
        }
        it.put("user_id", bodyMetric.userId)
        it.put("key", bodyMetric.type)
        it.put("value", bodyMetric.value.toDouble())
        it.put("unit", bodyMetric.unit ?: JSONObject.NULL)
        it.put("timestamp", bodyMetric.timestamp.getSeconds())
        it.put("deleted", bodyMetric.isDeleted)
    }
}
