/*
 * Posts each entry the repository lists as unsynced, one at a time, storing the remote id from the
 * response on the entry before marking it synced.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.db.client.findByMemberId
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Posts the medical info added here.
 */
class SendUnsyncedMedicalInfo @Inject constructor() : SyncStep("new medical info sent") {

    @Inject
    lateinit var repository: MedicalInfoRepository

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var requester: MedicalInfoApiRequester

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    override suspend fun run() {
        for (medicalInfo in repository.findUnsynced().await()) {
            // Info of a client the club does not know yet waits until the client is sent.
            if (coachClientRepository.findByMemberId(medicalInfo.memberId).await() == null) {
                // The entry stays unsynced, so a later run posts it once the client is found.
                continue
            }
            // The remote id is set before markAsSynced so the stored row carries it; the delete
            // step and the download both match entries by it.
            medicalInfo.remoteId = requester.post(medicalInfo).await().remoteId
            dataMapper.markAsSynced(medicalInfo).await()
        }
    }
}
