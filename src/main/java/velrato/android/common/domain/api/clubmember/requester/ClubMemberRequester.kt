package velrato.android.common.domain.api.clubmember.requester

import org.json.JSONObject
import rx.Observable
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestPut
import velrato.android.common.domain.api.clubmember.request.ClubMemberConnectApiRequestPut
import velrato.android.common.domain.api.clubmember.requestbody.ClubMemberJsonRequestBody
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import javax.inject.Inject

/**
 * Club memberships on the API: a coach changing a client's membership, a member connecting their
 * account to a club.
 */
class ClubMemberRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var accessRequester: AccessRequester

    /**
     * A coach adds a member to the club; the answer's result holds member_id, user_id and
     * user_activation_pending.
     */
    fun addClubMember(clubId: Long, body: JSONObject): Single<ApiResponse> =
        apiClient.execute(PathApiRequestPost("club_member", body, mapOf("club_id" to clubId)))

    fun updateClubMember(clubId: Long, clientId: Long, requestBody: ClubMemberJsonRequestBody): Single<ApiResponse> =
        apiClient.execute(ClubMemberApiRequestPut(clubId, clientId, requestBody))

    /**
     * A refusal (wrong password, unknown membership) comes as an [AccessResponse] without success,
     * like a refused log-in; on success the answer holds the connected user, as a log-in's does.
     * The stream fails only when the server can't be reached.
     */
    fun connect(
        identifiers: List<ClubMemberIdentifier>,
        email: String,
        password: String,
        ipAddress: String,
        isInstantAddAllowed: Boolean
    ): Observable<AccessResponse> =
        apiClient.execute(ClubMemberConnectApiRequestPut(identifiers, email, password, ipAddress.trim(), isInstantAddAllowed))
            .onErrorReturn { error -> if (error is HttpError) error.response else throw error }
            .map { accessRequester.toAccessResponse(it) }
            .toObservable()
}
