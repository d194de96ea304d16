/*
 * Syncs clubs in two steps: DownloadClubs stores the user's clubs and refreshes the selected
 * club's prefs, then DownloadClubEntities fetches that club's banners, settings and goals.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Downloads the user's clubs, then what belongs to the selected club.
 */
class ClubSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadClubs: DownloadClubs
    @Inject lateinit var downloadClubEntities: DownloadClubEntities
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails

    /**
     * No permission is checked here; the entity step starts only after the clubs step succeeds, so
     * a failed club download skips it.
     */
    override fun execute(): Single<Number> = inOrder(downloadClubs.execute(), downloadClubEntities.execute())
}
