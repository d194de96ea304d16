package velrato.android.common.domain.api.socialupdate.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * One social update of the stream, by its remote id.
 */
class SocialUpdateApiRequestGet(val socialUpdateId: Number) : ApiRequestGet() {

    override fun getUrl(): String = Uri.parse("social_update").buildUpon()
        .appendPath(socialUpdateId.toString())
        .build()
        .toString()
}
