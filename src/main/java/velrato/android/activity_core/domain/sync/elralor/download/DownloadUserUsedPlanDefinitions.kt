package velrato.android.activity_core.domain.sync.elralor.download

import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the plan definitions the user used, keeping what is stored for known ones apart from
 * when they were last used.
 */
class DownloadUserUsedPlanDefinitions @Inject constructor() : SyncStep("used plan definitions downloaded") {

    @Inject
    lateinit var requester: ElraLorRequester

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override suspend fun run() {
        for (used in requester.getUsedElraLors().await()) {
            val remoteId = used.remoteId ?: continue
            val stored = elraLorRepository.findById(remoteId).await()
            if (stored == null) {
                elraLorDataMapper.insert(used).await()
            } else if (!stored.dirty) {
                // Only when it was last used changes for a known definition; its content stays as stored.
                stored.lastUsed = used.lastUsed
                elraLorDataMapper.update(stored).await()
            }
        }
    }
}
