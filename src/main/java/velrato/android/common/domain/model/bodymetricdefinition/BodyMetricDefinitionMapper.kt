/*
 * Definitions arrive from the API as a JSON array and move to and from the body_metric_definition
 * table through ContentValues and a cursor. BodyMetricFactory reads stored definitions through
 * fromCursor when it looks up a metric's definition. The table and the JSON both keep the value
 * type under "type", which is not the metric's key. Booleans are stored as 1 or 0 in the table and
 * sent as JSON booleans by the API.
 */
package velrato.android.common.domain.model.bodymetricdefinition

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps body metric definitions between the API's JSON, the body_metric_definition table and the
 * domain.
 */
class BodyMetricDefinitionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper,
    Mapper.ContentValuesMapper<BodyMetricDefinition> {

    /**
     * Reads the same columns that toContentValues writes. A null key or name becomes an empty
     * string, while unit, type and category may stay null.
     */
    override fun fromCursor(cursor: Cursor): BodyMetricDefinition = BodyMetricDefinition(
        key = CursorHelper.getString(cursor, "key") ?: "",
        name = CursorHelper.getString(cursor, "name") ?: "",
        unit = CursorHelper.getString(cursor, "unit"),
        valueType = CursorHelper.getString(cursor, "type"),
        min = CursorHelper.getFloat(cursor, "min"),
        max = CursorHelper.getFloat(cursor, "max"),
        decimals = CursorHelper.getInt(cursor, "decimals"),
        category = CursorHelper.getString(cursor, "category"),
        position = CursorHelper.getInt(cursor, "position"),
        isReadOnly = CursorHelper.getBoolean(cursor, "read_only"),
        requiresPro = CursorHelper.getBoolean(cursor, "requires_pro")
    )

    override fun toContentValues(definition: BodyMetricDefinition): ContentValues = ContentValues().also {
        it.put("key", definition.key)
        it.put("name", definition.name)
        it.put("unit", definition.unit)
        // The definition's value type, not its key, goes in the type column, which fromCursor
        // reads back as valueType.
        it.put("type", definition.valueType)
        it.put("min", definition.min)
        it.put("max", definition.max)
        it.put("decimals", definition.decimals)
        it.put("category", definition.category)
        it.put("position", definition.position)
        it.put("read_only", if (definition.isReadOnly) 1 else 0)
        it.put("requires_pro", if (definition.requiresPro) 1 else 0)
    }

    /**
     * Definitions without a position keep their place in the API's list.
     */
    fun fromJson(array: JSONArray): List<BodyMetricDefinition> =
        (0 until array.length()).map { fromJson(array.getJSONObject(it), it) }

    /**
     * The key is required, so an object without one throws a JSONException. The name falls back to
     * the key, decimals to 1, min and max to 0, and position to the list index, so a third entry
     * without a position gets 2.
     */
    fun fromJson(json: JSONObject, position: Int): BodyMetricDefinition = BodyMetricDefinition(
        key = json.getString("key"),
        name = json.optString("name", json.getString("key")),
        unit = optString(json, "unit"),
        valueType = optString(json, "type"),
        min = json.optDouble("min", 0.0).toFloat(),
        max = json.optDouble("max", 0.0).toFloat(),
        decimals = json.optInt("decimals", 1),
        category = optString(json, "category"),
        position = json.optInt("position", position),
        isReadOnly = json.optBoolean("read_only", false),
        requiresPro = json.optBoolean("requires_pro", false)
    )

    /**
     * isNull is true both for an absent key and for JSON null, so both read as null rather than as
     * a string.
     */
    private fun optString(json: JSONObject, name: String): String? =
        if (json.isNull(name)) null else json.optString(name)
}
