package velrato.android.common.domain.api.userfollowings.requester

import velrato.android.common.domain.api.usercompact.requester.UserCompactListRequester
import javax.inject.Inject

/**
 * Reads whom a user follows (send a UserFollowingsApiRequestGet).
 */
class UserFollowingsRequester @Inject constructor() : UserCompactListRequester()
