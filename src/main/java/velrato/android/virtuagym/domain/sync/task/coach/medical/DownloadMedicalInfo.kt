/*
 * Fetches the medical info for the selected client's member id and stores it with
 * replaceForMember, leaving out every entry whose remote id belongs to info the repository lists
 * as updated; without a selected client or a member id, nothing happens.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the selected client's medical info as the backend has it.
 */
class DownloadMedicalInfo @Inject constructor() : SyncStep("medical info downloaded") {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var requester: MedicalInfoApiRequester

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    @Inject
    lateinit var repository: MedicalInfoRepository

    override suspend fun run() {
        val client = coachClientRepository.getSelectedClient() ?: return
        val memberId = client.memberId ?: return
        // Updated entries with no remote id drop out of this set. Example: updated entries with
        // remote ids 5 and null give {5}, so only downloaded entry 5 is left out.
        val dirtyRemoteIds = repository.findUpdated().await().mapNotNull { it.remoteId }.toSet()
        // Info changed here and not yet sent keeps its local state.
        dataMapper.replaceForMember(memberId, requester.getMedicalInfo(memberId).await().filter { it.remoteId !in dirtyRemoteIds }).await()
    }
}
