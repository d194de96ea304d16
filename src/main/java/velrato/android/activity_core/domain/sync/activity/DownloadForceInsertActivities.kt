package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores every activity of the backend as new rows, without looking at the stored ones; for the
 * first download, when nothing is stored yet.
 */
open class DownloadForceInsertActivities @Inject constructor() : SyncStep("activities force inserted") {

    @Inject
    lateinit var requester: ActivityRequester

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    override suspend fun run() {
        dataMapper.insertAll(requester.getActivities().await())
    }
}
