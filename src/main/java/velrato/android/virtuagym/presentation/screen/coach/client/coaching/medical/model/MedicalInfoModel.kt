/*
 * Reads the current member id and replaces the medical info rows of one type. deleteByType
 * soft-deletes the rows of that type for the client's member and club ids, which it takes from the
 * data mapper's coach client repository. It then passes the delete's result, with the new list, to
 * RxContinuation.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model

import app.dorrinor.RxContinuation
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.SoftDeleteByType
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.RxJavaExtensionsUtils
import rx.Single
import javax.inject.Inject

class MedicalInfoModel @Inject constructor() {

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    fun currentUserId(): Long {
        return VelratoAppBase.prefs.currentMemberId
    }

    /**
     * Soft deletes the medical info of the given type for the current client and then stores the given list.
     */
    fun deleteByType(type: MedicalInfoType, subscriptionInList: MutableList<MedicalInfo>): Single<Int> {
        val mapper = dataMapper
        // The continuation is built only after the soft delete emits, and its result is cast to
        // Single<Int>. wrapSingle is applied to the whole chain.
        return RxJavaExtensionsUtils.wrapSingle(
            SoftDeleteByType(
                mapper.coachClientRepository.getClientMemberId(),
                mapper.coachClientRepository.getClientClubId(),
                type
            ).execute().flatMap { RxContinuation(this, subscriptionInList).call(it) as Single<Int> }
        )
    }
}
