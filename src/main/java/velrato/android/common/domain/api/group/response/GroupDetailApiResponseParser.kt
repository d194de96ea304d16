/*
 * Turns a detail answer's result object into one Group, using the GroupMapper the caller passes.
 */
package velrato.android.common.domain.api.group.response

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import javax.inject.Inject

/**
 * Reads one group out of an API answer.
 */
class GroupDetailApiResponseParser @Inject constructor() {

    /**
     * The mapper comes with each call, not from injection.
     */
    fun parse(response: ApiResponse, mapper: GroupMapper): Group = mapper.fromJson(response.getResultObject())
}
