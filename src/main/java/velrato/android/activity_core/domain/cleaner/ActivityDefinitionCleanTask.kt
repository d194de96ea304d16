/*
 * Deletes every stored activity definition when the cleaner runs this task. clean suspends until
 * the delete's Single completes.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

class ActivityDefinitionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override suspend fun clean() {
        activityDefinitionDataMapper.deleteAll().await()
    }
}
