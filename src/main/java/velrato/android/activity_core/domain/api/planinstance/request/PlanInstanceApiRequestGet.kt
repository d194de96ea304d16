/*
 * Lists the user's plan instances with a GET on the fixed path "plan/instance", taking no
 * parameters.
 */
package velrato.android.activity_core.domain.api.planinstance.request

import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The plans the user follows.
 */
class PlanInstanceApiRequestGet : ApiRequestGet() {

    override fun getUrl(): String = "plan/instance"
}
