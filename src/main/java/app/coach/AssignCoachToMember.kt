package app.coach

import rx.SingleSubscriber
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor

/**
 * Connects the client's coach to the club member [memberId] with the given diary privacy, then
 * hands the client to [subscriber]. A client without a member id or without a coach has nothing to
 * connect and is passed on as it is; a failed connection goes to the subscriber as the error.
 */
suspend fun assignCoachToMemberCoroutine(
    interactor: AddCoachClientRemoteInteractor,
    coachClient: CoachClient,
    memberId: Long?,
    diaryPrivacy: Long,
    subscriber: SingleSubscriber<in Any>
) {
    val coachId = coachClient.coachId
    try {
        if (memberId != null && coachId != null) {
            interactor.coachesRequester.connectCoach(coachClient.clubId, memberId, coachId, diaryPrivacy)
        }
    } catch (e: Exception) {
        subscriber.onError(e)
        return
    }
    subscriber.onSuccess(coachClient)
}
