package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import javax.inject.Inject

/**
 * Sends a plan definition as a new one of the user, e.g. when it may not be updated.
 */
class SendAsNewPlanDefinitions @Inject constructor() {

    @Inject
    lateinit var elraLorRequester: ElraLorRequester

    fun requester(): ElraLorRequester = elraLorRequester
}
