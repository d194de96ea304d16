/*
 * Fetches the plan definitions of the club id in prefs and writes them through
 * InsertOrDeletePlanDefinitions, which removes the ones flagged deleted and replaces stored copies
 * of the rest.
 */
package velrato.android.activity_core.domain.sync.elralor.download

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.sync.elralor.InsertOrDeletePlanDefinitions
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the plan definitions of the selected club.
 */
class DownloadClubPlanDefinitions @Inject constructor() : SyncStep("club plan definitions downloaded") {

    @Inject
    lateinit var requester: ElraLorRequester

    @Inject
    lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override suspend fun run() {
        // Read when the step runs; an id of zero or below ends the step without a request, the
        // same test ElraLorSyncTask makes before adding this step.
        val clubId = VelratoAppBase.prefs.clubId
        if (clubId > 0) {
            insertOrDeletePlanDefinitions.execute(requester.getClubElraLors(clubId).await()).await()
        }
    }
}
