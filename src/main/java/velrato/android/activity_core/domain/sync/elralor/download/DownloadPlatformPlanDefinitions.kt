/*
 * Fetches the platform-wide plan definitions and writes them through
 * InsertOrDeletePlanDefinitions, whose partition removes the ones flagged deleted and replaces
 * stored copies of the rest.
 */
package velrato.android.activity_core.domain.sync.elralor.download

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.sync.elralor.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the platform's plan definitions.
 */
class DownloadPlatformPlanDefinitions @Inject constructor() : SyncStep("platform plan definitions downloaded") {

    @Inject
    lateinit var requester: ElraLorRequester

    @Inject
    lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override suspend fun run() {
        // There is no club or user condition; ElraLorSyncTask runs this right after the user's
        // changes are sent.
        insertOrDeletePlanDefinitions.execute(requester.getPlatformElraLors().await()).await()
    }
}
