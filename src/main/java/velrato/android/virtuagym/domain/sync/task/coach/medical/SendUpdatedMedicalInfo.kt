/*
 * Pushes each locally updated medical info record to the backend one at a time. A record is marked
 * as synced only after its put has completed, so a record whose request fails still shows up in
 * findUpdated() on the next run.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the changes made here to medical info the backend has.
 */
class SendUpdatedMedicalInfo @Inject constructor() : SyncStep("updated medical info synced") {

    @Inject
    lateinit var repository: MedicalInfoRepository

    @Inject
    lateinit var requester: MedicalInfoApiRequester

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    override suspend fun run() {
        for (medicalInfo in repository.findUpdated().await()) {
            requester.put(medicalInfo).await()
            // Marking comes after the put, so a failed send leaves the record marked as updated.
            dataMapper.markAsSynced(medicalInfo).await()
        }
    }
}
