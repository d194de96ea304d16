package velrato.android.activity_core.domain.api.planinstance.request

import velrato.android.common.data.api.request.ApiRequestDelete

/**
 * Removes a plan instance the server knows, by its remote id.
 */
class PlanInstanceApiRequestDelete(val remoteId: Long) : ApiRequestDelete() {

    override fun getUrl(): String = "plan/instance/$remoteId"
}
