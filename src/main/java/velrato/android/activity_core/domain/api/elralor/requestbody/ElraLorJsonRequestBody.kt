/*
 * Fills itself in init from the ElraLor, turning times into seconds. Each activity is nested as an
 * ActivityJsonRequestBody, and all of them share the one mapper.
 */
package velrato.android.activity_core.domain.api.elralor.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.elralor.ElraLor

/**
 * A plan definition with its activities (each with its plan day and order). Times in seconds.
 */
class ElraLorJsonRequestBody(elraLor: ElraLor, mapper: ActivityMapper = ActivityMapper()) : JSONObject() {

    init {
        put("name", elraLor.name)
        // putOpt skips a null value, so optional fields are left out of the body instead of being
        // sent as null.
        putOpt("description", elraLor.description)
        put("club_id", elraLor.clubId)
        put("days", elraLor.dayCount)
        put("difficulty", elraLor.difficulty.id)
        put("duration", elraLor.durationMinutes)
        put("goal_id", elraLor.goalId)
        putOpt("equipment", elraLor.equipment)
        putOpt("thumbnail_url", elraLor.thumbnailUrl)
        put("privacy", elraLor.privacy.id)
        put("timestamp_edit", elraLor.timestampEdit.getSeconds())
        // A plan never used has no last_used key at all.
        putOpt("last_used", elraLor.lastUsed?.getSeconds())
        // Every activity body uses the same mapper instance that was passed in, or the default
        // one.
        put("activities", JSONArray(elraLor.activities.map { ActivityJsonRequestBody(it, mapper) }))
    }
}
