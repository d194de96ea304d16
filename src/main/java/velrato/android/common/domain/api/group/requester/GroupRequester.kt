package velrato.android.common.domain.api.group.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.group.response.GroupApiResponseParser
import velrato.android.common.domain.api.group.response.GroupDetailApiResponseParser
import velrato.android.common.domain.api.group.response.GroupOverviewResponse
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import javax.inject.Inject

/**
 * The community groups on the API: those the user joined, and pages of the others.
 */
class GroupRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var apiResponseParser: GroupApiResponseParser

    @Inject
    lateinit var detailApiResponseParser: GroupDetailApiResponseParser

    @Inject
    lateinit var mapper: GroupMapper

    fun getJoinedGroups(): Single<List<Group>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("joined" to 1))).map { apiResponseParser.parse(it, mapper) }

    /**
     * One page (from 1) of [pageSize] groups the user has not joined, those whose name holds [search] when it is given.
     */
    fun getGroups(search: String?, page: Int, pageSize: Int): Single<GroupOverviewResponse> =
        apiClient.execute(
            PathApiRequestGet(PATH, mapOf("joined" to 0, "search" to search, "offset" to (page - 1) * pageSize, "limit" to pageSize))
        ).map { apiResponseParser.parseOverview(it, mapper) }

    companion object {
        const val PATH = "group"
    }
}
