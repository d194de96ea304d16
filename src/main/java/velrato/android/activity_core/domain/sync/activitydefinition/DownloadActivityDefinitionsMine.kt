/*
 * Downloads the definitions the backend lists as the user's own and inserts them; unlike the club
 * and platform steps beside it, it checks no club and records no sync time.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the activity definitions the user made.
 */
class DownloadActivityDefinitionsMine @Inject constructor() : SyncStep("own activity definitions downloaded") {

    @Inject
    lateinit var requester: ActivityDefinitionRequester

    @Inject
    lateinit var dataMapper: ActivityDefinitionDataMapper

    override suspend fun run() {
        // The list goes to the data mapper as received, and this step deletes nothing stored.
        dataMapper.insert(requester.getMyDefinitions().await()).await()
    }
}
