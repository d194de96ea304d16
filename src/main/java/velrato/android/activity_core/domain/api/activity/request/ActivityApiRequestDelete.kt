/*
 * Builds the relative delete URL for an activity: its id as a path segment, the current club as
 * act_as_club, and, when asked, its userId as client_user_id.
 */
package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestDelete

class ActivityApiRequestDelete(
    val activity: Activity,
    val sendUserIdAsClientUserId: Boolean
) : ApiRequestDelete() {

    override fun getUrl(): String {
        val builder = Uri.parse("activity")
            .buildUpon()
            .appendPath(activity.id.toString())
            .appendQueryParameter("act_as_club", VelratoAppBase.prefs.clubId.toString())

        with(activity.userId) {
            // A null, zero or negative userId counts as absent; for userId 0 no client_user_id is
            // added even with the flag set.
            val hasUserId = !(this == null || this <= 0)
            if (sendUserIdAsClientUserId && hasUserId) {
                builder.appendQueryParameter("client_user_id", activity.userId.toString())
            }
        }

        return builder.build().toString()
    }

}
