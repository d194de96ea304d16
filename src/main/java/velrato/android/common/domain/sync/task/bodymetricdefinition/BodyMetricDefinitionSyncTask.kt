/*
 * Downloads the body metric definitions when the user may sync fitness data, and otherwise emits
 * SKIPPED.
 */
package velrato.android.common.domain.sync.task.bodymetricdefinition

import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

class BodyMetricDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var download: DownloadBodyMetricDefinitions

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * Deferred, so the permission is read at each subscription; the download's own SYNCED result
     * passes through unchanged.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSyncFitnessData()) download.execute() else Single.just<Number>(SKIPPED)
    }
}
