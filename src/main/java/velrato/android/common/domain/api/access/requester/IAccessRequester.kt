/*
 * Log-in and sign-up, each a Single emitting an AccessResponse; the login token may be null.
 */
package velrato.android.common.domain.api.access.requester

import rx.Single
import velrato.android.common.domain.api.access.AccessResponse

interface IAccessRequester {

    fun login(email: String, password: String, token: String?): Single<AccessResponse>

    fun signUp(email: String, password: String, acceptedTerms: Boolean): Single<AccessResponse>
}
