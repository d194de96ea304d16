/*
 * Reads and writes the user's privacy settings at one API path: a GET returns them and a PUT sends
 * the whole model. Both map the response into UserPrivacyJsonModel.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.JsonConverterFactory
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import javax.inject.Inject

/** The user's privacy settings on the API: read them, or store them all at once. */
class UserPrivacyRemoteInteractor @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    fun getUserPrivacy(): Single<UserPrivacyJsonModel> =
        apiClient.execute(PathApiRequestGet(PATH)).map { it.resultAs(UserPrivacyJsonModel::class.java) }

    fun saveUserPrivacy(userPrivacy: UserPrivacyJsonModel): Single<UserPrivacyJsonModel> =
        apiClient.execute(PathApiRequestPut(PATH, JSONObject(JsonConverterFactory.gson.toJson(userPrivacy))))
            .map { it.resultAs(UserPrivacyJsonModel::class.java) }

    companion object {
        const val PATH = "user/privacy"
    }
}
