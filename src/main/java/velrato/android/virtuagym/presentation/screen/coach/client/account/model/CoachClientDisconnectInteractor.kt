package velrato.android.virtuagym.presentation.screen.coach.client.account.model

import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.extensions.await
import javax.inject.Inject

class CoachClientDisconnectInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var dataMapper: CoachClientDataMapper

    /**
     * Ends the connection between the selected client and their coach on the server, then drops
     * the client from this device's list. Throws when no synced client is selected or the server
     * refuses.
     */
    suspend fun disconnect() {
        val client = coachClientRepository.getSelectedClient() ?: throw IllegalStateException("No coach client selected")
        val memberId = client.memberId ?: throw IllegalStateException("The selected client is not synced yet")
        val coachId = client.coachId ?: throw IllegalStateException("The selected client has no coach")
        coachesRequester.disconnectCoach(client.clubId, memberId, coachId)
        client.localMemberId?.let { dataMapper.delete(it).await() }
    }
}
