package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Tells the backend about the activities deleted here, then removes their rows.
 */
class SendDeletedActivities @Inject constructor() : SyncStep("deleted activities synced") {

    @Inject
    lateinit var repository: ActivityRepository

    @Inject
    lateinit var requester: ActivityRequester

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    override suspend fun run() {
        for (activity in repository.findDeleted()) {
            // An activity that never reached the backend only has to go locally.
            if (activity.remoteId != null) {
                requester.delete(activity).await()
            }
            dataMapper.deletePermanently(activity).await()
        }
    }
}
