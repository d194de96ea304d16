package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.coaching.domain.db.client.findUnsynced
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import javax.inject.Inject

/**
 * Adds the clients the coach made here to the club.
 */
class SendUnsyncedCoachClients @Inject constructor() : SyncStep("new coach clients sent") {

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var requester: CoachClientRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var interactor: AddCoachClientRemoteInteractor

    override suspend fun run() {
        for (client in repository.findUnsynced().await()) {
            // The interactor adds the client as a club member and stores the member id it gets back.
            interactor.addCoachClient(client).await()
        }
    }
}
