/*
 * Fetches the user's settings and saves them in the prefs, with no comparison against what is
 * stored there.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the user's settings as the backend has them.
 */
class DownloadUserSettings @Inject constructor() : SyncStep("user settings downloaded") {

    @Inject
    lateinit var requester: UserSettingsRequester

    @Inject
    lateinit var prefsDataMapper: UserSettingsPrefsDataMapper

    override suspend fun run() {
        // Local values are not checked here, which is why UserSettingsSyncTask runs
        // SendUserSettings before this step.
        prefsDataMapper.saveUserSettings(requester.getUserSettings().await())
    }
}
