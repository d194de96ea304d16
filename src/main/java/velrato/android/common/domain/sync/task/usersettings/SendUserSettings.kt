package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the settings stored here, which hold the user's latest choices. Nothing is sent before
 * the first download has stored any.
 */
class SendUserSettings @Inject constructor() : SyncStep("user settings sent") {

    @Inject
    lateinit var requester: UserSettingsRequester

    @Inject
    lateinit var mapper: UserSettingsMapper

    @Inject
    lateinit var prefsDataMapper: UserSettingsPrefsDataMapper

    override suspend fun run() {
        val settings = prefsDataMapper.getUserSettings()
        if (settings.options.isEmpty()) {
            return
        }
        requester.putUserSettings(mapper.toRequestBody(settings)).await()
    }
}
