/*
 * Fetches a club's goals with a GET on `club/<clubId>/goal` and hands the answer to
 * `ClubGoalApiResponseParser`, which maps the result array with `ClubGoalMapper`.
 */
package velrato.android.common.domain.api.clubgoal.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponseParser
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.Goal
import javax.inject.Inject

/**
 * The goals a club offers its members, for the club sync.
 */
class ClubGoalRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var clubGoalApiResponseParser: ClubGoalApiResponseParser

    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The id goes straight into the path, so club 42 reads `club/42/goal`; the `Single` emits the
     * mapped list or fails with the request's error.
     */
    fun getGoals(clubId: Long): Single<List<Goal>> =
        apiClient.execute(PathApiRequestGet("club/$clubId/goal")).map { clubGoalApiResponseParser.parseList(it, clubGoalMapper) }
}
