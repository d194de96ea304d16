/*
 * Runs the plan definition sync as one ordered chain: the user's local changes go out first, then
 * the platform and user definitions are downloaded, and, when a club is set, the club and
 * subscribed-club ones. The whole chain reports SKIPPED when fitness data may not be synced.
 */
package velrato.android.activity_core.domain.sync.elralor

import velrato.android.activity_core.domain.sync.elralor.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.elralor.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.elralor.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.elralor.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.elralor.send.SendAllUserPlanDefinitions
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Sends the user's local plan definition changes, then downloads the platform's, the
 * user's and, with a selected club, the club's and its subscribed ones.
 */
class ElraLorSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadPlatformPlanDefinitions: DownloadPlatformPlanDefinitions

    @Inject
    lateinit var downloadAllUserPlanDefinitions: DownloadAllUserPlanDefinitions

    @Inject
    lateinit var downloadClubPlanDefinitions: DownloadClubPlanDefinitions

    @Inject
    lateinit var downloadClubSubscribedContentPlanDefinitions: DownloadClubSubscribedContentPlanDefinitions

    @Inject
    lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * Single.defer reads the permission and the club id at each subscription rather than when
     * execute is called, so a club chosen after the Single is built still counts.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (!permissionInteractor.canSyncFitnessData()) {
            Single.just<Number>(SKIPPED)
        } else {
            // With club id 7 the chain has five steps; with 0 or below it has only the first
            // three, and the two club steps' execute is never called.
            val clubSteps = if (VelratoAppBase.prefs.clubId > 0) {
                listOf(downloadClubPlanDefinitions.execute(), downloadClubSubscribedContentPlanDefinitions.execute())
            } else {
                emptyList()
            }
            // Sending comes before the downloads, so the backend already holds local edits and
            // deletions when its lists are fetched.
            inOrder(
                sendAllUserPlanDefinitions.execute(),
                downloadPlatformPlanDefinitions.execute(),
                downloadAllUserPlanDefinitions.execute(),
                *clubSteps.toTypedArray()
            )
        }
    }
}
