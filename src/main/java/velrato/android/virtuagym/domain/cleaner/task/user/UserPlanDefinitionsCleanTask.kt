/*
 * Fetches every stored ElraLor entry, keeps those with isMine set and hands them to
 * deletePermanently. Entries without the flag stay stored.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Removes the user's own plan definitions, with their activities.
 */
class UserPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override suspend fun clean() {
        val userPlans = elraLorRepository.findAll().await().filter { it.isMine }
        // Awaiting the Single makes clean() return only after the delete finishes, so the cleaner
        // never moves on while rows are still being removed.
        elraLorDataMapper.deletePermanently(userPlans).await()
    }
}
