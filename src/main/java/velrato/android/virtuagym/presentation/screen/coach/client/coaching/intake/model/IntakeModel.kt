/*
 * Gives the intake presenter the signed-in user's id and the injected medical-info repository and
 * mapper it queries.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.VelratoAppBase

import javax.inject.Inject

class IntakeModel @Inject constructor() {

    /**
     * Read again from preferences on each access and converted to Long.
     */
    val userId: Long get() = VelratoAppBase.prefs.userId.toLong()

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper
}
