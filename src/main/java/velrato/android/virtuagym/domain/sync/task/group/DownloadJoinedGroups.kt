/*
 * Fetches the groups the user has joined and passes the whole list to the data mapper's replace,
 * waiting for both calls.
 */
package velrato.android.virtuagym.domain.sync.task.group

import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

/**
 * Replaces the stored groups with the ones the user has joined.
 */
class DownloadJoinedGroups @Inject constructor() : SyncStep("joined groups downloaded") {

    @Inject
    lateinit var requester: GroupRequester

    @Inject
    lateinit var dataMapper: GroupDataMapper

    override suspend fun run() {
        // The request completes before replace starts, so the stored groups change only once a
        // response has arrived.
        dataMapper.replace(requester.getJoinedGroups().await()).await()
    }
}
