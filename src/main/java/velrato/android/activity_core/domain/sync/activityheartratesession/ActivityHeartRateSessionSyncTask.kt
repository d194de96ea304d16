package velrato.android.activity_core.domain.sync.activityheartratesession

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Heart rate sessions are only sent; the backend keeps them.
 */
class ActivityHeartRateSessionSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendUnSynced: SendUnSyncedActivityHeartRateSession

    override fun execute(): Single<Number> = sendUnSynced.execute()
}
