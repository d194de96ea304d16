/*
 * Runs one activity sync by chaining the injected steps with inOrder from SyncTask. The stored
 * activity sync timestamp picks the order: when it is 0, a force-insert download runs first;
 * otherwise the download runs last.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Sends the local activity changes (deletions, new, changed), then downloads the backend's.
 * The very first download inserts without merging and runs before the sends.
 * Listeners hear [Options.ACTIVITY] when done.
 */
class ActivitySyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendDeleted: SendDeletedActivities

    @Inject
    lateinit var sendUnSynced: SendUnSyncedActivities

    @Inject
    lateinit var sendUpdated: SendUpdatedActivities

    @Inject
    lateinit var download: DownloadActivities

    @Inject
    lateinit var downloadForceInsert: DownloadForceInsertActivities

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * Defer runs the permission and timestamp checks each time the returned Single is subscribed,
     * not when execute is called.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (!permissionInteractor.canSyncFitnessData()) {
            // Without permission no step runs, the timestamp is left unchanged and nothing is
            // posted on the bus.
            Single.just<Number>(SKIPPED)
        } else {
            // Taken before any step runs, so the stored time is no later than the start of this
            // run.
            val syncStart = Timestamp.now().getSeconds()
            // A stored 0 means no activity sync has ever succeeded, so nothing has been downloaded
            // yet.
            val firstDownload = Options.ACTIVITY.getTimestamp() == 0L
            (if (firstDownload) inOrder(
                downloadForceInsert.execute(),
                sendDeleted.execute(),
                sendUnSynced.execute(),
                sendUpdated.execute()
            ) else inOrder(
                sendDeleted.execute(),
                sendUnSynced.execute(),
                sendUpdated.execute(),
                download.execute()
            )).doOnSuccess {
                // Runs only when every step succeeds; on failure the timestamp and the bus are
                // left untouched.
                Options.ACTIVITY.updateTimestamp(syncStart)
                syncBus.postSyncFinished(Options.ACTIVITY)
            }
        }
    }
}
