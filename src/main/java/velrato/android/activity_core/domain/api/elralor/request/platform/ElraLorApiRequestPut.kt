package velrato.android.activity_core.domain.api.elralor.request.platform

import android.net.Uri
import org.json.JSONObject
import velrato.android.activity_core.domain.api.elralor.requestbody.ElraLorJsonRequestBody
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Stores a plan definition: a new one without remote id, else a change of that plan.
 */
class ElraLorApiRequestPut(val requestBody: ElraLorJsonRequestBody, val remoteId: Long?) : ApiRequestPut() {

    override fun getUrl(): String {
        val builder = Uri.parse("plan").buildUpon()
        remoteId?.let { builder.appendPath(it.toString()) }
        return builder.build().toString()
    }

    override fun getBody(): JSONObject = requestBody
}
