package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Downloads the activity definitions: the platform's, the user's own and the selected club's.
 */
class ActivityDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var download: DownloadActivityDefinitions

    @Inject
    lateinit var downloadMine: DownloadActivityDefinitionsMine

    @Inject
    lateinit var clubActivityDefinitions: ClubActivityDefinitionsSyncTask

    override fun execute(): Single<Number> = inOrder(download.execute(), downloadMine.execute(), clubActivityDefinitions.execute())
}
