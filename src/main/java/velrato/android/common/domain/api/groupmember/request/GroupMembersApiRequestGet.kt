/*
 * Builds the relative GET address for a page of group members, with each of the four values sent
 * as a query parameter.
 */
package velrato.android.common.domain.api.groupmember.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * One page of a group's members, as seen by the given user.
 */
class GroupMembersApiRequestGet(val groupId: Number, val userId: Number, val offset: Int, val limit: Int) : ApiRequestGet() {

    /**
     * For group 7, viewer 3, offset 20 and limit 10, this gives
     * group_member?group_id=7&viewer_id=3&offset=20&limit=10.
     */
    override fun getUrl(): String = Uri.parse("group_member").buildUpon()
        .appendQueryParameter("group_id", groupId.toString())
        .appendQueryParameter("viewer_id", userId.toString())
        .appendQueryParameter("offset", offset.toString())
        .appendQueryParameter("limit", limit.toString())
        .build()
        .toString()
}
