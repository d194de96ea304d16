package velrato.android.activity_core.domain.api.planinstance.request

import android.net.Uri
import org.json.JSONObject
import velrato.android.activity_core.domain.api.planinstance.requestbody.PlanInstanceJsonRequestBody
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Stores a plan instance: with a remote id a change of that instance, without one a new one.
 */
class PlanInstanceApiRequestPut(val requestBody: PlanInstanceJsonRequestBody, val remoteId: Long? = null) : ApiRequestPut() {

    override fun getUrl(): String {
        val builder = Uri.parse("plan/instance").buildUpon()
        remoteId?.let { builder.appendPath(it.toString()) }
        return builder.build().toString()
    }

    override fun getBody(): JSONObject = requestBody
}
