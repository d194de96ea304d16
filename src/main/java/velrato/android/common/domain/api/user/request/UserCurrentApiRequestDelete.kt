/*
 * Sends a DELETE to user/current with no body.
 */
package velrato.android.common.domain.api.user.request

import velrato.android.common.data.api.request.ApiRequestDelete

/**
 * Removes the logged-in user's account.
 */
class UserCurrentApiRequestDelete : ApiRequestDelete() {

    override fun getUrl(): String = "user/current"
}
