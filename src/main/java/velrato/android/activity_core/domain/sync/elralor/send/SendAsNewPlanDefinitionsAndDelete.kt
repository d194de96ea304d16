package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.common.data.api.ApiClient
import javax.inject.Inject

/**
 * After a definition was stored as a new one, deletes the old one on the backend; the client
 * the delete request goes through.
 */
class SendAsNewPlanDefinitionsAndDelete @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient
}
