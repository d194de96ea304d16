/*
 * Takes the member and club ids from CoachClientRepository at build time, so the info follows
 * whichever client is selected then; create only forwards to createMedicalInfo.
 */
package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Builds new, not yet stored medical info about the selected client, entered by [authorId]. New
 * info is dirty so the next sync sends it.
 */
class MedicalInfoFactory @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    fun createMedicalInfo(type: MedicalInfoType, data: String?, authorId: Long): MedicalInfo {
        // One timestamp serves both created and modified, so new info starts with equal times.
        val now = Timestamp.now()
        // Both ids stay null, so a later save inserts a new row and findUnsynced picks the row up
        // as info without a remote id. A null data becomes an empty value.
        return MedicalInfo(
                localId = null,
                remoteId = null,
                memberId = coachClientRepository.getClientMemberId(),
                clubId = coachClientRepository.getClientClubId(),
                authorId = authorId,
                type = type.technicalValue,
                value = data ?: "",
                created = now,
                modified = now,
                deleted = false,
                dirty = true
        )
    }

    fun create(type: MedicalInfoType, data: String?, authorId: Long): MedicalInfo = createMedicalInfo(type, data, authorId)
}
