/*
 * Builds the relative GET address for a page of the users a user follows.
 */
package velrato.android.common.domain.api.userfollowings.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * One page of the users the given user follows.
 */
class UserFollowingsApiRequestGet(val userId: Number, val offset: Int, val limit: Int) : ApiRequestGet() {

    /**
     * For user 5, offset 0 and limit 20, this gives
     * user_following?client_user_id=5&offset=0&limit=20.
     */
    override fun getUrl(): String = Uri.parse("user_following").buildUpon()
        .appendQueryParameter("client_user_id", userId.toString())
        .appendQueryParameter("offset", offset.toString())
        .appendQueryParameter("limit", limit.toString())
        .build()
        .toString()
}
