/*
 * Wraps `ApiClient` calls for clubs and turns v0 JSON answers into `Club` models through
 * `ClubMapper`. `getClubs` sends a GET without an id and maps the whole result list. `getClub`
 * puts the id in the path and maps the single result. `addClub` runs whatever request it receives
 * and passes the raw answer back.
 */
package velrato.android.common.domain.api.club.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.jsonmodel.ClubV0JsonModel
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import javax.inject.Inject

/**
 * Reads the user's clubs from the API and joins the user to a club.
 */
class ClubRequester @Inject constructor() : IClubRequester {

    /**
     * `lateinit`, so every call needs injection to have run first; otherwise Kotlin throws
     * `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var clubMapper: ClubMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Each element is upcast to `JsonModel` so the list matches what `fromJsonModels` receives.
     */
    override fun getClubs(): Single<List<Club>> =
        apiClient.execute(ClubApiRequestGet()).map { response ->
            clubMapper.fromJsonModels(response.resultListOf(ClubV0JsonModel::class.java).map { it as JsonModel })
        }

    override fun getClub(clubId: Long): Single<Club> =
        apiClient.execute(ClubApiRequestGet(clubId)).map { clubMapper.fromJsonModel(it.resultAs(ClubV0JsonModel::class.java)) }

    /**
     * No mapping happens here; the caller reads the `ApiResponse` itself.
     */
    override fun addClub(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)
}
