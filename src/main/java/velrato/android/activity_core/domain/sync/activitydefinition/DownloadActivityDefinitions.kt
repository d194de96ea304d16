/*
 * Downloads the platform's activity definitions, stores them, and then records the moment this
 * download started as the activity definition sync time.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the platform's activity definitions; a stored one is replaced.
 */
class DownloadActivityDefinitions @Inject constructor() : SyncStep("activity definitions downloaded") {

    @Inject
    lateinit var requester: ActivityDefinitionRequester

    @Inject
    lateinit var dataMapper: ActivityDefinitionDataMapper

    override suspend fun run() {
        // Taken before the request, so a definition that changes on the backend mid-download falls
        // after the recorded time; e.g. a download from 1000 s to 1004 s records 1000.
        val syncStart = Timestamp.now().getSeconds()
        dataMapper.insert(requester.getDefinitions().await()).await()
        // Reached only after the insert completes, so a failed download keeps the previous sync
        // time.
        Options.ACTIVITY_DEFINITION.updateTimestamp(syncStart)
    }
}
