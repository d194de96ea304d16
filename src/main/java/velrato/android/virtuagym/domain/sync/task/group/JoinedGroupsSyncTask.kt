/*
 * Runs only the joined-groups download; execute() returns that step's Single as is, so the step's
 * result is the task's result.
 */
package velrato.android.virtuagym.domain.sync.task.group

import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

class JoinedGroupsSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadGroups: DownloadJoinedGroups

    @Inject
    lateinit var syncBus: SyncBus

    override fun execute(): Single<Number> = downloadGroups.execute()
}
