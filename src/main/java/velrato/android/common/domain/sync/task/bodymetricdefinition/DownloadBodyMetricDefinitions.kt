/*
 * Fetches all body metric definitions and has the data mapper replace the stored ones with them;
 * no timestamp is kept, so every run downloads the full list.
 */
package velrato.android.common.domain.sync.task.bodymetricdefinition

import velrato.android.common.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Replaces the stored body metric definitions with the backend's.
 */
class DownloadBodyMetricDefinitions @Inject constructor() : SyncStep("body metric definitions downloaded") {

    @Inject
    lateinit var requester: BodyMetricDefinitionRequester

    @Inject
    lateinit var dataMapper: BodyMetricDefinitionDataMapper

    override suspend fun run() {
        // A failing request throws before replaceAll is called, so the stored definitions stay
        // untouched.
        dataMapper.replaceAll(requester.getBodyMetricDefinitions().await()).await()
    }
}
