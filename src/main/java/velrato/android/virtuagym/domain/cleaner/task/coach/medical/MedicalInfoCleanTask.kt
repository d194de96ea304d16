/*
 * Deletes all stored medical information through MedicalInfoDataMapper and suspends until the
 * deletion has completed.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.medical

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

class MedicalInfoCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override suspend fun clean() {
        medicalInfoDataMapper.deleteAll().await()
    }
}
