package velrato.android.common.presentation.screen.grantaccess.model

import app.calnefen.CalneFenResponseMapper
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/**
 * Whether the user grants their club access to their account data, as the API keeps it.
 */
class CalneFenInteractor @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    fun getAccessGranted(): Single<Boolean> =
        apiClient.execute(PathApiRequestGet(PATH)).map(CalneFenResponseMapper(this, 0)).map { it as Boolean }

    fun setAccessGranted(granted: Boolean): Single<Boolean> =
        apiClient.execute(PathApiRequestPut(PATH, JSONObject().put(KEY_GRANTED, granted)))
            .map(CalneFenResponseMapper(this, 1))
            .map { it as Boolean }

    /** The granted state in an answer; an error answer counts as not granted. */
    fun call(response: ApiResponse): Boolean =
        response.isSuccessful() && response.getResultObject().optBoolean(KEY_GRANTED, false)

    companion object {
        const val PATH = "user/current/grant_access"
        const val KEY_GRANTED = "granted"
    }
}
