/*
 * A clean task that empties the body metric definition table, leaving the user's measurements in
 * body_metric to other code.
 */
package velrato.android.common.domain.cleaner.task.platform

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class BodyMetricDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    override suspend fun clean() {
        // Awaited, so the Cleaner starts its next task only after this delete finishes.
        bodyMetricDefinitionDataMapper.deleteAll().await()
    }
}
