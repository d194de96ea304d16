/*
 * Loads every plan definition, keeps only the platform ones and deletes them permanently in a
 * single call.
 */
package velrato.android.virtuagym.domain.cleaner.task.platform

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Removes the platform plan definitions (neither the user's own nor a club's), with their activities.
 */
class PlatformPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override suspend fun clean() {
        // A plan with isMine false and clubId 0 is deleted. One with clubId 7 is left for the club
        // task, and any isMine plan stays.
        val platformPlans = elraLorRepository.findAll().await().filter { !it.isMine && it.clubId <= 0 }
        elraLorDataMapper.deletePermanently(platformPlans).await()
    }
}
