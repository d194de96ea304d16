/*
 * Turns an API answer's result array into goals by passing the whole array to the given
 * `ClubGoalMapper`.
 */
package velrato.android.common.domain.api.clubgoal.response

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.Goal
import javax.inject.Inject

/**
 * Reads a club's goals out of an API answer.
 */
class ClubGoalApiResponseParser @Inject constructor() {

    /**
     * The mapper comes from the caller, not from injection; `ClubGoalRequester` passes its own.
     */
    fun parseList(response: ApiResponse, mapper: ClubGoalMapper): List<Goal> = mapper.fromJson(response.getResultArray())
}
