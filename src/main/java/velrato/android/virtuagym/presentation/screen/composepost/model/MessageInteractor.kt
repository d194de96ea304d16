package velrato.android.virtuagym.presentation.screen.composepost.model

import javax.inject.Inject

/** Sends new posts; the compose screen picks the user or group call on [apiClient]. */
class MessageInteractor @Inject constructor() {

    @Inject
    lateinit var apiClient: MessageApiClient
}
