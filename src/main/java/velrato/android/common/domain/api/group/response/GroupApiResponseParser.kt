package velrato.android.common.domain.api.group.response

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import javax.inject.Inject

/**
 * Reads a list of groups out of an API answer.
 */
class GroupApiResponseParser @Inject constructor() {

    fun parse(response: ApiResponse, mapper: GroupMapper): List<Group> = mapper.fromJson(response.getResultArray())

    fun parseOverview(response: ApiResponse, mapper: GroupMapper): GroupOverviewResponse =
        GroupOverviewResponse(parse(response, mapper).map { GroupOverviewItem(it.id, it.name, it.imageId, it.isJoined) })
}

/** One page of groups as the overview lists them; an empty page means there are no more. */
class GroupOverviewResponse(val groups: List<GroupOverviewItem>)
