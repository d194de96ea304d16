/*
 * For each content club id that the repository lists under the plans content type, fetches that
 * club's plan definitions and writes them through InsertOrDeletePlanDefinitions. Clubs are handled
 * one at a time, and each is fetched and written before the next.
 */
package velrato.android.activity_core.domain.sync.elralor.download

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.sync.elralor.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the plan definitions of the clubs whose plans the selected club subscribes to.
 */
class DownloadClubSubscribedContentPlanDefinitions @Inject constructor() : SyncStep("subscribed plan definitions downloaded") {

    @Inject
    lateinit var requester: ElraLorRequester

    @Inject
    lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository

    @Inject
    lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override suspend fun run() {
        // An empty id list makes the step do nothing; unlike DownloadClubPlanDefinitions, this
        // step makes no club id check.
        for (contentClubId in clubSubscribedContentRepository.findContentClubIds(CONTENT_TYPE_PLANS).await()) {
            insertOrDeletePlanDefinitions.execute(requester.getClubElraLors(contentClubId).await()).await()
        }
    }

    companion object {
        /**
         * Content type key given to findContentClubIds to select plan subscriptions.
         */
        const val CONTENT_TYPE_PLANS = "plans"
    }
}
