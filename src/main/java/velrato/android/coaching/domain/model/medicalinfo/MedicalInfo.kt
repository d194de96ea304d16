package velrato.android.coaching.domain.model.medicalinfo

import velrato.android.common.data.unit.Timestamp

/**
 * One piece of a client's medical or intake information, entered by the user [authorId] about
 * club member [memberId]. [type] is a [MedicalInfoType.technicalValue]; [value] is the text entered
 * for it.
 */
class MedicalInfo(
        var localId: Long?,
        var remoteId: Long?,
        var memberId: Long,
        var clubId: Long,
        var authorId: Long,
        var type: String,
        var value: String,
        var created: Timestamp,
        var modified: Timestamp,
        var deleted: Boolean,
        var dirty: Boolean
) {

    val infoData: String
        get() = value

    val medicalInfoType: MedicalInfoType?
        get() = MedicalInfoType.fromTechnicalValue(type)

    /**
     * Replaces the text and marks the row changed, so the next sync sends it.
     */
    fun updateInfoData(data: String?) {
        value = data ?: ""
        modified = Timestamp.now()
        dirty = true
    }
}
