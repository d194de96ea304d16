package velrato.android.common.domain.api.groupmember.requester

import velrato.android.common.domain.api.usercompact.requester.UserCompactListRequester
import javax.inject.Inject

/**
 * Reads a group's members (send a GroupMembersApiRequestGet).
 */
class GroupMembersRequester @Inject constructor() : UserCompactListRequester()
