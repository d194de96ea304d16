package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends the local medical info changes of the coach's clients, then downloads the selected
 * client's.
 */
class CoachClientMedicalInfoSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendDeleted: SendDeletedMedicalInfo

    @Inject
    lateinit var sendUpdated: SendUpdatedMedicalInfo

    @Inject
    lateinit var sendUnsynced: SendUnsyncedMedicalInfo

    @Inject
    lateinit var download: DownloadMedicalInfo

    override fun execute(): Single<Number> = inOrder(sendDeleted.execute(), sendUpdated.execute(), sendUnsynced.execute(), download.execute())
}
