/*
 * Goes through the activities the repository reports as updated, one at a time. Each one is sent
 * with a PUT and then marked as synced locally.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the changes made here to activities the backend already has.
 */
class SendUpdatedActivities @Inject constructor() : SyncStep("updated activities synced") {

    @Inject
    lateinit var repository: ActivityRepository

    @Inject
    lateinit var requester: ActivityRequester

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    override suspend fun run() {
        for (activity in repository.findUpdated()) {
            // The activity is marked as synced only after the PUT completes, so a failed send
            // never marks it as synced.
            requester.put(activity).await()
            dataMapper.markAsSynced(activity).await()
        }
    }
}
