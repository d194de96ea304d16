/*
 * Downloads the achievement definitions and then the user's achievement instances, but only when
 * permissionInteractor allows syncing fitness data. Otherwise it reports SKIPPED without making
 * any request.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Downloads the achievements; there is nothing to send.
 */
class AchievementSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadDefinitions: DownloadAchievementDefinitions

    @Inject
    lateinit var downloadInstances: DownloadAchievementInstances

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * Single.defer reads the permission when the Single is subscribed, not when execute() is
     * called, so a permission change in between is respected.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSyncFitnessData()) {
            // Definitions first: the earned achievements refer to them.
            inOrder(downloadDefinitions.execute(), downloadInstances.execute())
        } else {
            Single.just<Number>(SKIPPED)
        }
    }
}
