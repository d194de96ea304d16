/*
 * Syncs body metrics for a user who may sync fitness data: deletions are sent first, then new or
 * changed rows, then the backend's changes are downloaded, and the bus hears BODYMETRIC only once
 * all three have succeeded.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Sends the local body metric changes, then downloads the backend's; listeners hear
 * [Options.BODYMETRIC] when it is done.
 */
class BodyMetricSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendDeleted: SendDeletedBodyMetrics

    @Inject
    lateinit var sendUnSynced: SendUnSyncedBodyMetrics

    @Inject
    lateinit var download: DownloadBodyMetrics

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * Deferred, so the permission is read at each subscription rather than when execute() is
     * called. The three execute() calls only build Singles; inOrder subscribes them one by one, so
     * a failing step stops the later ones. SKIPPED posts nothing.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (!permissionInteractor.canSyncFitnessData()) {
            Single.just<Number>(SKIPPED)
        } else {
            inOrder(sendDeleted.execute(), sendUnSynced.execute(), download.execute())
                .doOnSuccess { syncBus.postSyncFinished(Options.BODYMETRIC) }
        }
    }
}
