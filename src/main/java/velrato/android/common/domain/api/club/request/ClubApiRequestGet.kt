package velrato.android.common.domain.api.club.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The clubs the user is a member of, or one club by id.
 */
class ClubApiRequestGet(val clubId: Long? = null) : ApiRequestGet() {

    override fun getUrl(): String {
        val builder = Uri.parse("club").buildUpon()
        clubId?.let { builder.appendPath(it.toString()) }
        return builder.build().toString()
    }
}
