package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.coaching.domain.db.client.replaceCoachClients
import velrato.android.coaching.domain.db.client.findUpdated
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the coach's clients as the backend has them, keeping clients with unsent changes as
 * they are here.
 */
class DownloadCoachClients @Inject constructor() : SyncStep("coach clients downloaded") {

    @Inject
    lateinit var requester: CoachClientRequester

    @Inject
    lateinit var dataMapper: CoachClientDataMapper

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var userDetails: UserDetails

    override suspend fun run() {
        if (!userDetails.hasCoachingFeatures()) {
            return
        }
        val clients = requester.getCoachClients().await()
        // Clients changed here and not yet sent keep their local state until the send succeeded.
        val dirtyMemberIds = repository.findUpdated().await().mapNotNull { it.memberId }.toSet()
        dataMapper.replaceCoachClients(clients.filter { it.memberId !in dirtyMemberIds }).await()
    }
}
