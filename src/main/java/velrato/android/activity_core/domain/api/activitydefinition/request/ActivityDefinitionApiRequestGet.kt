package velrato.android.activity_core.domain.api.activitydefinition.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The activity definitions (exercises) the user can log: the platform's, the club's and their
 * own.
 */
class ActivityDefinitionApiRequestGet(val definitionId: Long? = null) : ApiRequestGet() {

    override fun getUrl(): String {
        val builder = Uri.parse("activity/definition").buildUpon()
        definitionId?.let { builder.appendPath(it.toString()) }
        return builder.build().toString()
    }
}
