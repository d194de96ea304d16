package velrato.android.common.domain.api.usersearch.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * One page of the users whose name or e-mail address contains the query.
 */
class UserSearchApiRequestGet(val query: String, val offset: Int, val limit: Int) : ApiRequestGet() {

    override fun getUrl(): String = Uri.parse("user/search").buildUpon()
        .appendQueryParameter("q", query)
        .appendQueryParameter("offset", offset.toString())
        .appendQueryParameter("limit", limit.toString())
        .build()
        .toString()
}
