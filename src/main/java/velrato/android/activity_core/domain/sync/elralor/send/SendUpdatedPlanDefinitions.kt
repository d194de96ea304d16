package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the changes made here to plan definitions the backend already has.
 */
class SendUpdatedPlanDefinitions @Inject constructor() {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    /**
     * Puts the changed definitions through the given requester. A definition the backend refuses
     * to update (a client error, e.g. a platform plan the user may not change) is posted as a new
     * definition of the user instead.
     */
    suspend fun send(requester: ElraLorRequester, dataMapper: ElraLorDataMapper) {
        for (planDefinition in elraLorRepository.findUpdated()) {
            try {
                requester.put(planDefinition).await()
            } catch (e: HttpError) {
                if (!e.isClientError()) {
                    throw e
                }
                planDefinition.remoteId = requester.post(planDefinition).await().remoteId
            }
            dataMapper.markAsSynced(planDefinition).await()
        }
    }
}
