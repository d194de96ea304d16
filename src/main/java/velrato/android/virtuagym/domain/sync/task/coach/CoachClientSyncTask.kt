/*
 * Only users with coaching features run the three coach client steps; everyone else gets SKIPPED,
 * decided when the Single is subscribed.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * For a coach: sends new and changed clients, then downloads the client list.
 */
class CoachClientSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendUnsynced: SendUnsyncedCoachClients

    @Inject
    lateinit var sendUpdated: SendUpdatedCoachClients

    @Inject
    lateinit var download: DownloadCoachClients

    @Inject
    lateinit var userDetails: UserDetails

    override fun execute(): Single<Number> = Single.defer {
        if (userDetails.hasCoachingFeatures()) {
            // The sends are listed before the download because the download leaves out clients
            // still found as updated, so their changes must go out first for the backend's copy to
            // replace them.
            inOrder(sendUnsynced.execute(), sendUpdated.execute(), download.execute())
        } else {
            Single.just<Number>(SKIPPED)
        }
    }
}
