package velrato.android.common.domain.api.usersearch.requester

import velrato.android.common.domain.api.usercompact.requester.UserCompactListRequester
import javax.inject.Inject

/**
 * Searches the platform's users (send a UserSearchApiRequestGet).
 */
class UserSearchRequester @Inject constructor() : UserCompactListRequester()
