/*
 * Builds the relative GET address for a page of the users who liked an item.
 */
package velrato.android.common.domain.api.userprofile.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * One page of the users who liked the given item.
 */
class UserProfileLikersApiRequestGet(val entityId: Number, val offset: Int, val limit: Int) : ApiRequestGet() {

    /**
     * For entity 12, offset 10 and limit 10, this gives like?entity_id=12&offset=10&limit=10. The
     * id goes out through toString.
     */
    override fun getUrl(): String = Uri.parse("like").buildUpon()
        .appendQueryParameter("entity_id", entityId.toString())
        .appendQueryParameter("offset", offset.toString())
        .appendQueryParameter("limit", limit.toString())
        .build()
        .toString()
}
