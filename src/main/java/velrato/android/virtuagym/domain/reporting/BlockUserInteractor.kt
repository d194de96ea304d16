package velrato.android.virtuagym.domain.reporting

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestDelete
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeAndForget
import org.json.JSONObject
import javax.inject.Inject

/**
 * Blocks and unblocks users: their content is hidden here at once (the blocked ids are kept on
 * the device) and the platform is told, so it hides them on the user's other devices too.
 */
class BlockUserInteractor @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    fun isUserBlocked(userId: Number): Boolean = userId.toLong().toString() in blockedIds()

    fun blockUser(userId: Number) {
        VelratoAppBase.prefs.preferences.edit()
            .putStringSet(KEY_BLOCKED, blockedIds() + userId.toLong().toString())
            .apply()
        apiClient.execute(PathApiRequestPost("$PATH/${userId.toLong()}", JSONObject()))
            .applySchedulers()
            .subscribeAndForget()
    }

    fun unblockUser(userId: Number) {
        VelratoAppBase.prefs.preferences.edit()
            .putStringSet(KEY_BLOCKED, blockedIds() - userId.toLong().toString())
            .apply()
        apiClient.execute(PathApiRequestDelete("$PATH/${userId.toLong()}"))
            .applySchedulers()
            .subscribeAndForget()
    }

    private fun blockedIds(): Set<String> = VelratoAppBase.prefs.getStringSet(KEY_BLOCKED, emptySet())

    companion object {
        const val PATH = "user/block"
        const val KEY_BLOCKED = "blocked_user_ids"
    }
}
