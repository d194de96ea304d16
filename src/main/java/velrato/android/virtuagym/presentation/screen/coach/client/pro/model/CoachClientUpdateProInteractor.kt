/*
 * Clears or sends a coach client's PRO status and then stores it: updateProStatus ends PRO on the
 * given client, sendProStatusUpdate sends the PRO fields to the club member requester, and
 * saveProStatus stores the client through the data mapper. Callers run the send first and then the
 * save. The client object is changed in place, and that same instance is what the chain passes on.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.model

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.clubmember.requestbody.ClubMemberJsonRequestBody
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import rx.Single
import javax.inject.Inject

class CoachClientUpdateProInteractor @Inject constructor() {

    @Inject
    lateinit var clubMemberRequester: ClubMemberRequester

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    /**
     * The client is changed before the request is made, so a failed send still leaves it marked
     * non-PRO in memory.
     */
    fun updateProStatus(coachClient: CoachClient): Single<CoachClient> {
        coachClient.isPro = false
        coachClient.proStart = null
        coachClient.proEnd = Timestamp.Factory.now()
        coachClient.modified = Timestamp.Factory.now()

        return sendProStatusUpdate(coachClient)
                .map { coachClient }
    }

    /**
     * Emits true for whatever value the mapper emits; a mapper failure passes through as an error.
     */
    fun saveProStatus(coachClient: CoachClient): Single<Boolean> = coachClientDataMapper.updateCoachClient(coachClient).map { true }

    fun sendProStatusUpdate(coachClient: CoachClient): Single<ApiResponse> {
        // Fails when the mapper has not been injected
        coachClientMapper
        // When isProEditable is false, all three PRO fields in the body are null.
        val proData = if (coachClient.isProEditable()) coachClient else null
        // Throws NullPointerException when memberId is null, before any Single is returned.
        return clubMemberRequester.updateClubMember(
                clubId = coachClient.clubId,
                clientId = coachClient.memberId!!,
                requestBody = ClubMemberJsonRequestBody(
                        isPro = proData?.isPro,
                        proStart = proData?.proStart,
                        proEnd = proData?.proEnd
                )
        )
    }

}
