package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Removes the plan definitions of clubs (not the user's own, not the platform's), with their activities.
 */
class ClubPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override suspend fun clean() {
        val clubPlans = elraLorRepository.findAll().await().filter { !it.isMine && it.clubId > 0 }
        elraLorDataMapper.deletePermanently(clubPlans).await()
    }
}
