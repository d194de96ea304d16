/*
 * Runs the download only when sync permission allows video workouts and emits SKIPPED otherwise.
 * Single.defer makes the permission check happen at each subscription, not when execute() builds
 * the Single.
 */
package velrato.android.features.vod.domain.sync

import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

class VideoOnDemandSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var download: DownloadVideoOnDemandContent

    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSyncVideoWorkouts()) download.execute() else Single.just<Number>(SKIPPED)
    }
}
