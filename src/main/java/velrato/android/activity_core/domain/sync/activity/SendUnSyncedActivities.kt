package velrato.android.activity_core.domain.sync.activity

import app.dorrinor.RxContinuation
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Posts the activities made here. An activity the backend refuses (a client error) is marked
 * synced anyway so it is not sent forever; any other failure leaves it for the next run.
 */
class SendUnSyncedActivities @Inject constructor() : SyncStep("unsynced activities sent") {

    @Inject
    lateinit var repository: ActivityRepository

    @Inject
    lateinit var requester: ActivityRequester

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    override suspend fun run() {
        val post = SendActivitiesAsPostRequests()
        for (activity in repository.findUnsynced()) {
            post.send(activity).await()
        }
    }

    /** The data mapper under the name the post continuation reads. */
    val activityDataMapper: ActivityDataMapper
        get() = dataMapper

    inner class SendActivitiesAsPostRequests {

        val outer: SendUnSyncedActivities
            get() = this@SendUnSyncedActivities

        @Suppress("UNCHECKED_CAST")
        fun send(activity: Activity): Single<Int> = requester.post(activity)
            .flatMap { sent ->
                activity.remoteId = sent.remoteId
                activityDataMapper.markAsSynced(activity)
            }
            .onErrorResumeNext(Func1<Throwable, Single<out Int>> { error ->
                RxContinuation(this, activity).call(error) as Single<Int>
            })
    }
}
