/*
 * Posts each heart rate session that the repository reports as unsynced, one at a time, and hands
 * each response or error to an RxContinuation for the follow-up. run builds one
 * SendHeartRateValuesAsPostRequests helper and reuses it for every session; being an inner class,
 * the helper reaches the step's injected requester.
 */
package velrato.android.activity_core.domain.sync.activityheartratesession

import app.dorrinor.RxContinuation
import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Posts the heart rate sessions recorded here. A session the backend refuses (a client error)
 * is marked synced so it is not resent; other failures leave it for the next run.
 */
class SendUnSyncedActivityHeartRateSession @Inject constructor() : SyncStep("heart rate sessions sent") {

    @Inject
    lateinit var repository: ActivityHeartRateSessionRepository

    @Inject
    lateinit var requester: ActivityHeartRateSessionRequester

    @Inject
    lateinit var dataMapper: ActivityHeartRateSessionDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Sessions are sent strictly one after another, each awaited before the next, and an empty
     * unsynced list posts nothing.
     */
    override suspend fun run() {
        val post = SendHeartRateValuesAsPostRequests()
        for (session in repository.findUnSynced().await()) {
            post.send(session).await()
        }
    }

    inner class SendHeartRateValuesAsPostRequests {

        /**
         * Gives the lambdas below a name for the enclosing step, since this inside them means the
         * helper.
         */
        val outer: SendUnSyncedActivityHeartRateSession
            get() = this@SendUnSyncedActivityHeartRateSession

        /**
         * A response goes to an RxContinuation built with the outer step and the session, and an
         * error goes to one built with this helper and the session. Both results are cast to
         * Single<Int> unchecked, so a call returning anything else fails with a ClassCastException
         * when the cast runs.
         */
        @Suppress("UNCHECKED_CAST")
        fun send(session: ActivityHeartRateSession): Single<Int> = requester.post(session)
            .flatMap { response -> RxContinuation(outer, session).call(response) as Single<Int> }
            .onErrorResumeNext(Func1<Throwable, Single<out Int>> { error ->
                RxContinuation(this, session).call(error) as Single<Int>
            })
    }
}
