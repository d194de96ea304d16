package velrato.android.activity_core.domain.api.elralor.request.platform

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The user's plan definitions, or one by remote id.
 */
class ElraLorApiRequestGet(val remoteId: Long? = null) : ApiRequestGet() {

    override fun getUrl(): String {
        val builder = Uri.parse("plan").buildUpon()
        remoteId?.let { builder.appendPath(it.toString()) }
        return builder.build().toString()
    }
}
