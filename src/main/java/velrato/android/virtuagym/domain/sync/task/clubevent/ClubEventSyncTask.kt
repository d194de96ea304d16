/*
 * Runs the club event download only when the sync permission check allows it, and reports SKIPPED
 * otherwise.
 */
package velrato.android.virtuagym.domain.sync.task.clubevent

import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

class ClubEventSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var download: DownloadClubEvents

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * Because of defer, the permission check happens when the Single is subscribed, not when
     * execute is called.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSync()) {
            download.execute()
        } else {
            Single.just<Number>(SKIPPED)
        }
    }
}
