/*
 * Reads and writes the signed-in user's settings at the one API path in PATH. getUserSettings
 * sends a GET, reads the result as UserSettingsJsonModel and has the mapper turn it into
 * UserSettings. putUserSettings sends a PUT with a prepared body and hands back the raw response.
 */
package velrato.android.common.domain.api.usersettings.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel
import velrato.android.common.domain.api.usersettings.requestbody.UserSettingsRequestBody
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper

/**
 * The user's settings on the API, for the settings sync.
 */
class UserSettingsRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: UserSettingsMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The result is read as UserSettingsJsonModel, whose int fields carry the JSON names, before
     * the mapper builds UserSettings from it.
     */
    fun getUserSettings(): Single<UserSettings> =
        apiClient.execute(PathApiRequestGet(PATH)).map { mapper.mapJsonModel(it.resultAs(UserSettingsJsonModel::class.java)) }

    /**
     * UserSettingsRequestBody holds one entry per option key; the ApiResponse is returned without
     * mapping.
     */
    fun putUserSettings(body: UserSettingsRequestBody): Single<ApiResponse> =
        apiClient.execute(PathApiRequestPut(PATH, body))

    companion object {
        // The GET and the PUT share this path, so both address the same resource.
        const val PATH = "user/settings"
    }
}
