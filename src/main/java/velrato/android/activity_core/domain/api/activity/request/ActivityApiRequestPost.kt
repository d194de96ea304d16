package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestPost
import org.json.JSONObject

class ActivityApiRequestPost(val requestBody: ActivityJsonRequestBody) : ApiRequestPost() {

    /**
     * No id goes in the path, unlike update and delete; the body carries the activity, and
     * act_as_club scopes the call to the current club.
     */
    override fun getUrl(): String = Uri.parse("activity").buildUpon()
        .appendQueryParameter("act_as_club", VelratoAppBase.prefs.clubId.toString())
        .build()
        .toString()

    override fun getBody(): JSONObject = requestBody

}
