/*
 * Deletes every stored plan instance when the cleaner runs this task. clean suspends until the
 * delete's Single completes.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

class PlanInstanceCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    override suspend fun clean() {
        planInstanceDataMapper.deleteAll().await()
    }
}
