/*
 * Wraps a suspending coach-to-member assignment in an RxJava 1 Single. On each subscription,
 * runBlocking holds the subscribing thread until assignCoachToMemberCoroutine, which is handed the
 * subscriber, returns.
 */
package app.coach

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class CoachAssignOnSubscribe(
    private val interactor: AddCoachClientRemoteInteractor,
    private val coachClient: CoachClient,
    private val memberId: Long?,
    private val diaryPrivacy: Long
) : Single.OnSubscribe<Any> {

    override fun call(subscriber: SingleSubscriber<in Any>) {
        runBlocking {
            assignCoachToMemberCoroutine(interactor, coachClient, memberId, diaryPrivacy, subscriber)
        }
    }
}
