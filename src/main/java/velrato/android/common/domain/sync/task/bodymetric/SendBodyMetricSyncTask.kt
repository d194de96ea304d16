/*
 * Sends local body metric deletions and then changes, emitting SYNCED when both succeed; it checks
 * no permission and posts nothing to the bus.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends the local body metric changes without downloading.
 */
class SendBodyMetricSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendDeleted: SendDeletedBodyMetrics

    @Inject
    lateinit var sendUnSynced: SendUnSyncedBodyMetrics

    override fun execute(): Single<Number> = inOrder(sendDeleted.execute(), sendUnSynced.execute())
}
