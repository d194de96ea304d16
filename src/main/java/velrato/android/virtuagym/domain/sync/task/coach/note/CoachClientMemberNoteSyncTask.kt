package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends the notes written here, then downloads the selected client's.
 */
class CoachClientMemberNoteSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendUnsynced: SendUnsyncedMemberNotes

    @Inject
    lateinit var download: DownloadMemberNotes

    override fun execute(): Single<Number> = inOrder(sendUnsynced.execute(), download.execute())
}
