package velrato.android.activity_core.domain.api.elralor.request.platform

import android.net.Uri
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.api.request.ApiRequestDelete

/**
 * Removes a plan definition the server knows (it must have a remote id).
 */
class ElraLorApiRequestDelete(val elraLor: ElraLor) : ApiRequestDelete() {

    override fun getUrl(): String = Uri.parse("plan").buildUpon()
        .appendPath(elraLor.remoteId!!.toString())
        .build()
        .toString()
}
