/*
 * For each entry the repository lists as deleted, the backend delete is awaited before the row is
 * removed for good, handling one entry at a time.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Tells the backend about the medical info deleted here, then removes the rows.
 */
class SendDeletedMedicalInfo @Inject constructor() : SyncStep("deleted medical info synced") {

    @Inject
    lateinit var repository: MedicalInfoRepository

    @Inject
    lateinit var requester: MedicalInfoApiRequester

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    override suspend fun run() {
        for (medicalInfo in repository.findDeleted().await()) {
            // Info that was never posted has no remote id, so there is nothing to delete on the
            // backend and only the local row is removed.
            if (medicalInfo.remoteId != null) {
                requester.delete(medicalInfo).await()
            }
            dataMapper.deletePermanently(medicalInfo).await()
        }
    }
}
