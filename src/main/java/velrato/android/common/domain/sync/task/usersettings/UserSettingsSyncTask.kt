package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends the local settings first, so a change made offline is not overwritten by the download.
 */
class UserSettingsSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var send: SendUserSettings

    @Inject
    lateinit var download: DownloadUserSettings

    override fun execute(): Single<Number> = inOrder(send.execute(), download.execute())
}
