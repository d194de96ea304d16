package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends every local change to the user's plan definitions: deletions, new ones, changed ones.
 */
class SendAllUserPlanDefinitions @Inject constructor() : SyncStep("user plan definitions sent") {

    @Inject
    lateinit var sendDeletedPlanDefinitions: SendDeletedPlanDefinitions

    @Inject
    lateinit var sendUnSyncedPlanDefinitions: SendUnSyncedPlanDefinitions

    @Inject
    lateinit var sendUpdatedPlanDefinitions: SendUpdatedPlanDefinitions

    override suspend fun run() {
        sendDeletedPlanDefinitions.execute().await()
        // The requester and data mapper of the deletion step serve the other two steps as well.
        val requester = sendDeletedPlanDefinitions.elraLorRequester
        val dataMapper = sendDeletedPlanDefinitions.elraLorDataMapper
        sendUnSyncedPlanDefinitions.send(requester, dataMapper)
        sendUpdatedPlanDefinitions.send(requester, dataMapper)
    }
}
