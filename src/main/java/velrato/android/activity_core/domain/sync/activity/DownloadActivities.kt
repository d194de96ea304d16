package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Merges the backend's activities into the stored ones: new ones are added, known ones
 * updated unless they were changed here and not yet sent.
 */
open class DownloadActivities @Inject constructor() : SyncStep("activities downloaded") {

    @Inject
    lateinit var requester: ActivityRequester

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    @Inject
    lateinit var repository: ActivityRepository

    override suspend fun run() {
        for (activity in requester.getActivities().await()) {
            val remoteId = activity.remoteId ?: continue
            val stored = repository.findByRemoteId(remoteId).await()
            when {
                stored == null -> dataMapper.insert(activity).await()
                // A local change not yet sent wins; it goes up with the next send.
                stored.dirty -> Unit
                else -> {
                    activity.localId = stored.localId
                    dataMapper.update(activity).await()
                }
            }
        }
    }
}
