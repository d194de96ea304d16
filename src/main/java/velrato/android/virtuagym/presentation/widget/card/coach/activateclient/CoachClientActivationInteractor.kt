package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import javax.inject.Inject

/**
 * Activates a coach's client: the link the client opens to activate the account, and the
 * invitation email with that link. A client that cannot be activated (already active, or the club
 * does not allow it) gives an [ActivationUnavailableException].
 */
class CoachClientActivationInteractor @Inject constructor() {

    class ActivationUnavailableException(message: String) : Exception(message)

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var userDetails: UserDetails

    fun retrieveActivationLink(memberId: Long): Single<String> =
        apiClient.execute(PathApiRequestGet(path(memberId)))
            .map { response ->
                if (!response.isSuccessful()) throw ActivationUnavailableException(response.getError())
                val link = response.getResultObject().optString("activation_link", "")
                if (link.isEmpty()) throw ActivationUnavailableException("No activation link")
                link
            }
            .applySchedulers()

    /** Sends the invitation to the selected client. */
    fun sendActivationEmail(): Single<Boolean> =
        apiClient.execute(PathApiRequestPost(path(userDetails.selectedCoachClientMemberId) + "/email", JSONObject()))
            .map { response ->
                if (!response.isSuccessful()) throw ActivationUnavailableException(response.getError())
                true
            }
            .applySchedulers()

    private fun path(memberId: Long) = "coach/client/$memberId/activation"
}
