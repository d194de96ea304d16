package velrato.android.virtuagym.presentation.screen.coach.client.add.model

import app.coach.CoachAssignOnSubscribe
import app.dorrinor.RxContinuation
import rx.Single
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import javax.inject.Inject

/**
 * Adds a client the coach made on this device to the club: the club makes it a member, its member
 * and user ids are stored with the client, and the coach is connected to the new member.
 */
class AddCoachClientRemoteInteractor @Inject constructor() {

    @Inject
    lateinit var requester: ClubMemberRequester

    @Inject
    lateinit var coachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var dataMapper: CoachClientDataMapper

    fun addCoachClient(coachClient: CoachClient): Single<Any> =
        requester.addClubMember(coachClient.clubId, mapper.toJson(coachClient))
            .map(RxContinuation(this, coachClient))
            .flatMap { @Suppress("UNCHECKED_CAST") (it as Single<Any>) }
            .flatMap { Single.create(CoachAssignOnSubscribe(this, coachClient, coachClient.memberId, DIARY_PRIVACY_COACH)) }

    companion object {
        /** The client's diary is open to the coach who added them. */
        const val DIARY_PRIVACY_COACH = 1L
    }
}
