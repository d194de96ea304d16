/*
 * Turns one activity into the JSON object the activity API reads, filling every field in the init
 * block from the activity and its mapper. Keys set with put are always present; keys set with
 * putOpt are left out when their value is null.
 */
package velrato.android.activity_core.domain.api.activity.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper

/**
 * The JSON the API takes for one activity instance. Times are in seconds; the strength sets go as
 * a JSON array.
 */
class ActivityJsonRequestBody(activity: Activity, mapper: ActivityMapper = ActivityMapper()) : JSONObject() {

    init {
        put("definition_id", activity.definitionLocalId)
        put("guid", activity.guid)
        putOpt("user_id", activity.userId)
        putOpt("sets", activity.sets)
        put("reps", activity.repetitions)
        put("duration", activity.plannedDuration.totalSeconds)
        put("done", activity.done)
        put("kcal", activity.calories)
        // Speed and distance are each split into a double value and the enum name of their unit.
        put("speed", activity.velocity.value.toDouble())
        put("speed_unit", activity.velocity.unit.name)
        put("distance", activity.distance.value.toDouble())
        put("distance_unit", activity.distance.unit.name)
        putOpt("plan_instance_id", activity.planInstanceRemoteId)
        putOpt("plan_id", activity.elraLorRemoteId)
        putOpt("plan_day", activity.elraLorDayId)
        put("order", activity.order)
        // The day is optional, so timestamp may be absent, while timestamp_edit is always sent.
        putOpt("timestamp", activity.day?.getSeconds())
        put("timestamp_edit", activity.timestampEdit.getSeconds())
        put("strength_sets", JSONArray(mapper.setsToJson(activity.setList)))
        put("set_type", activity.setType.id)
        putOpt("plan_detailed_config", activity.planDetailedConfig)
        putOpt("strength", activity.strength)
        putOpt("external_data_type", activity.externalDataType)
        // Only the origin's technical name is sent, and no key at all when there is no origin.
        putOpt("external_origin", activity.externalOrigin?.getTechnicalName())
        putOpt("external_id", activity.externalId)
        put("flagged", activity.flagged)
        putOpt("details", activity.details)
        putOpt("coaching_id", activity.coachingId)
        put("linked_to_next", activity.isLinkedToNext)
    }
}
