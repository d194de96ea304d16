/*
 * Declares the club API calls that `ClubRequester` implements, each as a single-shot `Single`.
 */
package velrato.android.common.domain.api.club.requester

import rx.Single
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.club.Club

interface IClubRequester {

    /** The clubs of the logged-in user. */
    fun getClubs(): Single<List<Club>>

    fun getClub(clubId: Long): Single<Club>

    /**
     * Runs any request given, such as a `ClubAddApiRequestPut`, and yields the raw answer.
     */
    fun addClub(request: ApiRequest): Single<ApiResponse>
}
