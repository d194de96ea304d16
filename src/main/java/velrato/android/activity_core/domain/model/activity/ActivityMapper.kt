/*
 * fromCursor reads one row into an Activity, and toContentValues flattens one back into a row. The
 * set list passes through setsToJson and setsFromJson as the text of a JSON array. The three
 * injected units are read only as fallbacks while reading, so they must be injected before
 * fromCursor or setsFromJson meets a row or set without a unit name. Writing stores the unit name
 * carried by each value.
 */
package velrato.android.activity_core.domain.model.activity

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps activities to and from rows of [ActivityTable]. Values keep the unit they were stored in;
 * a row without a unit gets the user's unit. Strength sets are one JSON column.
 */
class ActivityMapper @Inject constructor() {

    /**
     * Read only when SPEED_UNIT is null; being lateinit, it throws at that point if injection has
     * not run.
     */
    @Inject
    lateinit var velocityUnit: VelocityUnit

    /**
     * Read only when DISTANCE_UNIT is null, under the same lateinit rule as velocityUnit.
     */
    @Inject
    lateinit var distanceUnit: DistanceUnit

    /**
     * Read by setsFromJson for each set whose weight_unit is missing or empty.
     */
    @Inject
    lateinit var weightUnit: WeightUnit

    fun fromCursor(cursor: Cursor): Activity = with(ActivityTable) {
        // VelocityUnit.valueOf throws IllegalArgumentException for a name that is not a constant,
        // so a stored unit must match exactly what toContentValues writes with unit.name.
        val speedUnit = CursorHelper.getString(cursor, SPEED_UNIT)?.let { VelocityUnit.valueOf(it) } ?: velocityUnit
        val storedDistanceUnit = CursorHelper.getString(cursor, DISTANCE_UNIT)?.let { DistanceUnit.valueOf(it) } ?: distanceUnit
        // A timestamp of zero or below becomes a null day, which marks the activity as a template
        // rather than one logged on a day.
        val timestamp = CursorHelper.getLong(cursor, TIMESTAMP)
        // Arguments are positional and must follow the Activity constructor order. DAY is narrowed
        // to Int for elraLorDayId, and a null GUID makes the !! throw.
        val activity = Activity(
            CursorHelper.getLong(cursor, ID),
            CursorHelper.getLongOrNull(cursor, REMOTE_ID),
            CursorHelper.getLong(cursor, DEFINITION_ID),
            CursorHelper.getLongOrNull(cursor, USER_ID),
            CursorHelper.getInt(cursor, SETS),
            CursorHelper.getInt(cursor, REPS),
            Duration(CursorHelper.getLong(cursor, DURATION), TimeUnit.SECONDS),
            CursorHelper.getBoolean(cursor, DONE),
            CursorHelper.getInt(cursor, KCAL),
            Velocity(CursorHelper.getFloat(cursor, SPEED), speedUnit),
            Distance(CursorHelper.getFloat(cursor, DISTANCE), storedDistanceUnit),
            CursorHelper.getLongOrNull(cursor, PLAN_INSTANCE_ID),
            CursorHelper.getLongOrNull(cursor, PLAN_INSTANCE_REMOTE_ID),
            CursorHelper.getLongOrNull(cursor, PLAN_DEFINITION_ID),
            CursorHelper.getLongOrNull(cursor, PLAN_DEFINITION_REMOTE_ID),
            CursorHelper.getLongOrNull(cursor, DAY)?.toInt(),
            CursorHelper.getInt(cursor, ORDER),
            if (timestamp > 0) Timestamp.fromMillis(timestamp) else null,
            Timestamp.fromMillis(CursorHelper.getLong(cursor, LAST_MODIFIED)),
            setsFromJson(CursorHelper.getString(cursor, STRENGTH_SETS)),
            SetType.fromId(CursorHelper.getInt(cursor, SET_TYPE)),
            CursorHelper.getString(cursor, PLAN_DETAILED_CONFIG),
            CursorHelper.getString(cursor, STRENGTH),
            CursorHelper.getString(cursor, EXTERNAL_DATA_TYPE),
            ExternalOrigin.fromString(CursorHelper.getString(cursor, EXTERNAL_ORIGIN)),
            CursorHelper.getBoolean(cursor, FLAGGED),
            CursorHelper.getString(cursor, GUID)!!,
            CursorHelper.getString(cursor, DETAILS),
            CursorHelper.getLongOrNull(cursor, COACHING_ID),
            CursorHelper.getBoolean(cursor, DIRTY),
            CursorHelper.getBoolean(cursor, DELETED)
        )
        // externalId and isLinkedToNext are not constructor parameters, so they are set after
        // construction.
        activity.externalId = CursorHelper.getString(cursor, EXTERNAL_ID)
        activity.isLinkedToNext = CursorHelper.getBoolean(cursor, LINKED_TO_NEXT)
        activity
    }

    /** The local id is only put when set, so an insert gets a new row id. */
    fun toContentValues(activity: Activity): ContentValues = with(ActivityTable) {
        ContentValues().apply {
            activity.localId?.let { put(ID, it) }
            put(REMOTE_ID, activity.remoteId)
            put(DEFINITION_ID, activity.definitionLocalId)
            put(USER_ID, activity.userId)
            put(SETS, activity.setCount)
            put(REPS, activity.repetitions)
            // The duration is stored as whole seconds, and fromCursor rebuilds it with
            // TimeUnit.SECONDS.
            put(DURATION, activity.plannedDuration.totalSeconds)
            // Booleans are stored as 1 or 0, here and for FLAGGED, LINKED_TO_NEXT, DIRTY and
            // DELETED.
            put(DONE, if (activity.done) 1 else 0)
            put(KCAL, activity.calories)
            put(SPEED, activity.velocity.value)
            put(SPEED_UNIT, activity.velocity.unit.name)
            put(DISTANCE, activity.distance.value)
            put(DISTANCE_UNIT, activity.distance.unit.name)
            put(PLAN_INSTANCE_ID, activity.planInstanceLocalId)
            put(PLAN_INSTANCE_REMOTE_ID, activity.planInstanceRemoteId)
            put(PLAN_DEFINITION_ID, activity.elraLorLocalId)
            put(PLAN_DEFINITION_REMOTE_ID, activity.elraLorRemoteId)
            // elraLorDayId goes into DAY, while the activity's date goes into TIMESTAMP as epoch
            // millis, and a null day stores null there.
            put(DAY, activity.elraLorDayId)
            put(ORDER, activity.order)
            put(TIMESTAMP, activity.day?.getMillis())
            put(LAST_MODIFIED, activity.timestampEdit.getMillis())
            put(STRENGTH_SETS, setsToJson(activity.setList))
            put(SET_TYPE, activity.setType.id)
            put(PLAN_DETAILED_CONFIG, activity.planDetailedConfig)
            put(STRENGTH, activity.strength)
            put(EXTERNAL_DATA_TYPE, activity.externalDataType)
            // The technical name is written, and ExternalOrigin.fromString reads it back ignoring
            // case. A null origin stores null.
            put(EXTERNAL_ORIGIN, activity.externalOrigin?.getTechnicalName())
            put(EXTERNAL_ID, activity.externalId)
            put(FLAGGED, if (activity.flagged) 1 else 0)
            put(GUID, activity.guid)
            put(DETAILS, activity.details)
            put(COACHING_ID, activity.coachingId)
            put(LINKED_TO_NEXT, if (activity.isLinkedToNext) 1 else 0)
            put(DIRTY, if (activity.dirty) 1 else 0)
            put(DELETED, if (activity.deleted) 1 else 0)
        }
    }

    /**
     * Each set becomes one object with the keys setsFromJson reads: reps, weight as a double, the
     * weight unit's name, the set type id and rest. An empty list gives "[]".
     */
    fun setsToJson(sets: List<StrengthSet>): String {
        val array = JSONArray()
        for (set in sets) {
            array.put(
                JSONObject()
                    .put("reps", set.repetitions)
                    .put("weight", set.weight.value.toDouble())
                    .put("weight_unit", set.weight.unit.name)
                    .put("set_type", set.setType.id)
                    .put("rest", set.restDuration)
            )
        }
        return array.toString()
    }

    /** Null or blank gives no sets; a set without a unit gets the user's weight unit. */
    fun setsFromJson(json: String?): List<StrengthSet> {
        // The "[]" written for an empty list is not blank, so it goes on to be parsed and also
        // gives an empty list.
        if (json.isNullOrBlank()) {
            return emptyList()
        }
        // JSONArray throws JSONException on malformed text. Nothing here catches it, so a bad
        // STRENGTH_SETS value makes fromCursor fail.
        val array = JSONArray(json)
        return (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            // optString gives an empty string for a missing key, which counts as no unit. A
            // present but unknown name makes valueOf throw.
            val unit = item.optString("weight_unit").takeIf { it.isNotEmpty() }?.let { WeightUnit.valueOf(it) } ?: weightUnit
            // reps and weight are required, since getInt and getDouble throw when a key is
            // missing. set_type and rest default to 0 through optInt, and SetType.fromId maps 0 to
            // REPS.
            StrengthSet(
                item.getInt("reps"),
                Weight(item.getDouble("weight").toFloat(), unit),
                SetType.fromId(item.optInt("set_type")),
                item.optInt("rest")
            )
        }
    }
}
