/*
 * Builds a GET on `comment` with the social update id as query parameter, for example
 * `comment?social_update_id=8`.
 */
package velrato.android.common.domain.api.comment.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The comments on one social update (oldest first).
 */
class SocialUpdateCommentsApiRequestGet(val socialUpdateId: Number) : ApiRequestGet() {

    /**
     * `Number.toString` keeps the passed type's form, so a `Double` 8.0 gives
     * `social_update_id=8.0`.
     */
    override fun getUrl(): String = Uri.parse("comment").buildUpon()
        .appendQueryParameter("social_update_id", socialUpdateId.toString())
        .build()
        .toString()
}
