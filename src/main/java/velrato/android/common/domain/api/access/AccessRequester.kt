package velrato.android.common.domain.api.access

import android.net.Uri
import android.util.Base64
import org.json.JSONObject
import rx.Single
import rx.functions.Func1
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.api.user.request.UserApiRequestPut
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/**
 * Log-in and sign-up with e-mail address and password. A refusal by the API is not an error of
 * the stream: it comes as an [AccessResponse] without user, so callers can tell why.
 */
class AccessRequester @Inject constructor() : IAccessRequester {

    @Inject
    lateinit var apiService: ApiClient

    @Inject
    lateinit var userMapper: UserMapper

    /**
     * Checks the credentials by reading the user they name. [token] names an install of the
     * account's to give up for this one, when the account is on as many devices as it may be.
     */
    override fun login(email: String, password: String, token: String?): Single<AccessResponse> =
        apiService.execute(LoginRequest(email, password, token))
            .onErrorReturn(OnErrorResponse())
            .map { toAccessResponse(it) }

    override fun signUp(email: String, password: String, acceptedTerms: Boolean): Single<AccessResponse> {
        val body = UserJsonRequestBody(email, password, null)
        body.put("accepted_terms", acceptedTerms)
        return signUp(body)
    }

    /** Signs up with the account [body] as given, which may hold more than the e-mail address and password. */
    fun signUp(body: UserJsonRequestBody): Single<AccessResponse> =
        apiService.execute(UserApiRequestPut(body))
            .onErrorReturn(OnErrorResponse())
            .map { toAccessResponse(it) }

    fun toAccessResponse(response: ApiResponse): AccessResponse {
        val user: User? = if (response.isSuccessful()) userMapper.map(response.resultAs(UserJsonModel::class.java)) else null
        return AccessResponse(user, response, null)
    }

    /**
     * Turns an error answer of the API into that answer; other failures (no network) stay errors.
     */
    inner class OnErrorResponse : Func1<Throwable, ApiResponse> {
        override fun call(error: Throwable): ApiResponse {
            if (error is HttpError) {
                return error.response
            }
            throw error
        }
    }

    class LoginRequest(email: String, password: String, private val token: String?) : UserCurrentApiRequestGet(email, password) {
        override fun getUrl(): String {
            val builder = Uri.parse(super.getUrl()).buildUpon()
            token?.let { builder.appendQueryParameter("swap_install_id", it) }
            return builder.build().toString()
        }
    }

    /**
     * Sends the user's account data signed with the given credentials (not the stored session),
     * as when a club member connects an existing account; [instantAdd] lets the club add the
     * member at once.
     */
    class PutUserWithBasicAuthRequest(
        val email: String,
        private val loginPassword: String,
        val requestBody: UserJsonRequestBody,
        val instantAdd: Boolean
    ) : ApiRequestPut() {

        override fun getUrl(): String = Uri.parse("user/current").buildUpon()
            .appendQueryParameter("instant_add", if (instantAdd) "1" else "0")
            .build()
            .toString()

        override fun getBody(): JSONObject = requestBody

        override val username: String?
            get() = email

        override val password: String?
            get() = loginPassword

        override fun addHeaders() {
            super.addHeaders()
            val credentials = "$email:$loginPassword".toByteArray(Charsets.UTF_8)
            addHeader("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP))
        }
    }
}
