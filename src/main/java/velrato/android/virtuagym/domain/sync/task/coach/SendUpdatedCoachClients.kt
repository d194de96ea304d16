/*
 * Walks the updated clients one at a time, awaiting each PUT before the next, through the inner
 * sender. The sender builds the membership body and calls the club member requester with the
 * user's club id, then passes the response or the error on to RxContinuation together with the
 * client.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.coaching.domain.db.client.findUpdated
import app.dorrinor.RxContinuation
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubmember.requestbody.ClubMemberJsonRequestBody
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Sends the membership changes (pro state and period) made here to clients the club has. A
 * change the backend refuses (a client error) is stored as sent so it is not resent forever.
 */
class SendUpdatedCoachClients @Inject constructor() : SyncStep("updated coach clients sent") {

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var requester: ClubMemberRequester

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var dataMapper: CoachClientDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    override suspend fun run() {
        // One sender serves the whole loop and reads the outer step's injected fields.
        val put = SendCoachClientsAsPutRequests()
        for (client in repository.findUpdated().await()) {
            put.send(client).await()
        }
    }

    inner class SendCoachClientsAsPutRequests {

        /**
         * Gives the enclosing step, which is handed on with a successful response.
         */
        val outer: SendUpdatedCoachClients
            get() = this@SendUpdatedCoachClients

        @Suppress("UNCHECKED_CAST")
        fun send(client: CoachClient): Single<Int> {
            // A client without a member id is not yet known to the club; it is skipped with a
            // result of 0 and is left unchanged.
            val memberId = client.memberId ?: return Single.just(0)
            val body = ClubMemberJsonRequestBody(client.isPro, client.proStart, client.proEnd)
            // This is cleared on the in-memory client before the request, so the client passed on
            // with the response or the error already reads as sent.
            client.dirty = false
            return requester.updateClubMember(userDetails.clubId, memberId, body)
                .flatMap { response -> RxContinuation(outer, client).call(response) as Single<Int> }
                .onErrorResumeNext(Func1<Throwable, Single<out Int>> { error ->
                    RxContinuation(this, client).call(error) as Single<Int>
                })
        }
    }
}
