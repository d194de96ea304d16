package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the plan definitions made here.
 */
class SendUnSyncedPlanDefinitions @Inject constructor() {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    /** Posts the definitions made here through the given requester, marking each sent one. */
    suspend fun send(requester: ElraLorRequester, dataMapper: ElraLorDataMapper) {
        for (planDefinition in elraLorRepository.findUnsynced()) {
            val sent = requester.post(planDefinition).await()
            planDefinition.remoteId = sent.remoteId
            dataMapper.markAsSynced(planDefinition).await()
        }
    }
}
