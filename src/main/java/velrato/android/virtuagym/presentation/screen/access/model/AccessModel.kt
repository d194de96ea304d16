package velrato.android.virtuagym.presentation.screen.access.model

import android.content.Context
import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.await
import velrato.android.logging.Logger
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.BuildFlavourConfig
import javax.inject.Inject

/**
 * The requests of the access screen. A granted access is stored as the session (auth type,
 * credentials and the user's profile) before the response reaches the presenter, so the login
 * sync that follows runs as that user.
 */
class AccessModel @Inject constructor() {

    @Inject
    lateinit var accessRequester: AccessRequester

    @Inject
    lateinit var userDataMapper: UserDataMapper

    @Inject
    lateinit var clubRequester: ClubRequester

    @Inject
    lateinit var clubDataMapper: ClubDataMapper

    @Inject
    lateinit var context: Context

    val emailAccessRequester: IAccessRequester = EmailAccessRequester()

    val vgOauthAccessRequester = VgOauthAccessRequester()

    /**
     * Stores the flavour's own club ahead of the login, so its data is there when the first
     * screens after access open. Flavours without a club id have nothing to load; a failed load
     * is logged and leaves the login untouched.
     */
    suspend fun preload() {
        val clubId = BuildFlavourConfig.flavourId.toLong()
        if (clubId > 0) {
            try {
                val club = clubRequester.getClub(clubId).await()
                clubDataMapper.insert(listOf(club)).await()
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    private fun storeUser(response: AccessResponse): Single<AccessResponse> {
        val user = response.user
        return if (response.isSuccessful() && user != null) {
            userDataMapper.insert(user).map { response }
        } else {
            Single.just(response)
        }
    }

    /** Stores a granted access as the session: the auth type, the credentials, the answer's token and session id, and the user. */
    fun storeSession(email: String, password: String, response: AccessResponse): Single<AccessResponse> {
        if (response.isSuccessful()) {
            VelratoAppBase.prefs.putString("profile.authtype", VelratoPrefs.AUTH_TYPE_BASIC)
            VelratoAppBase.prefs.email = email
            VelratoAppBase.prefs.setPassword(password)
            VelratoAppBase.prefs.token = response.response?.token
            VelratoAppBase.prefs.sessionId = response.response?.sessionId
        }
        return storeUser(response)
    }

    inner class EmailAccessRequester : IAccessRequester {

        override fun login(email: String, password: String, token: String?): Single<AccessResponse> =
            accessRequester.login(email, password, token).flatMap { storeSession(email, password, it) }

        override fun signUp(email: String, password: String, acceptedTerms: Boolean): Single<AccessResponse> =
            accessRequester.signUp(email, password, acceptedTerms).flatMap { storeSession(email, password, it) }
    }

    /**
     * Reads the user with the access token of the stored OAuth state; the state and the
     * VG-OAuth auth type are saved by the token exchange before this runs.
     */
    inner class VgOauthAccessRequester {

        suspend fun requestAccess(token: String?): AccessResponse {
            val accessToken = VgOauthStatePrefsInteractor.getInstance(context).authState.accessToken
            val request = OauthUserRequest(accessToken, token)
            val apiResponse = accessRequester.apiService.execute(request)
                .onErrorReturn(accessRequester.OnErrorResponse())
                .await()
            return storeUser(accessRequester.toAccessResponse(apiResponse)).await()
        }
    }

    class OauthUserRequest(private val accessToken: String?, private val deviceToken: String?) : UserCurrentApiRequestGet() {

        override fun getUrl(): String {
            val builder = android.net.Uri.parse(super.getUrl()).buildUpon()
            deviceToken?.let { builder.appendQueryParameter("device_token", it) }
            return builder.build().toString()
        }

        override fun addHeaders() {
            super.addHeaders()
            if (accessToken != null) {
                addHeader("Authorization", "Bearer $accessToken")
            }
        }
    }
}
