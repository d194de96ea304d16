package velrato.android.activity_core.domain.api.planinstance.requestbody

import org.json.JSONObject
import velrato.android.activity_core.domain.model.planinstance.PlanInstance

/**
 * A plan the user follows: the plan definition's remote id and the period, in seconds.
 */
class PlanInstanceJsonRequestBody(planInstance: PlanInstance) : JSONObject() {

    init {
        putOpt("plan_id", planInstance.elraLorRemoteId)
        put("start", planInstance.startDate.getSeconds())
        put("end", planInstance.endDate.getSeconds())
        put("user_id", planInstance.userId)
        put("deleted", planInstance.deleted)
    }
}
