package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The user's activities; with a client user id, that client's (for coaches). A guid asks for
 * that one activity.
 */
class ActivityApiRequestGet(
    val clientUserId: Long? = null,
    val guid: String? = null
) : ApiRequestGet() {

    override fun getUrl(): String {
        val builder = Uri.parse("activity").buildUpon()
            .appendQueryParameter("act_as_club", VelratoAppBase.prefs.clubId.toString())
        clientUserId?.let { builder.appendQueryParameter("client_user_id", it.toString()) }
        guid?.let { builder.appendQueryParameter("guid", it) }
        return builder.build().toString()
    }
}
