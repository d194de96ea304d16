package velrato.android.common.domain.api.userprofile.requester

import rx.Single
import velrato.android.common.domain.api.usercompact.requester.UserCompactListRequester
import velrato.android.common.domain.api.userprofile.request.UserProfileLikersApiRequestGet
import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

/**
 * Reads users around a profile, such as who liked an item.
 */
class UserProfileRequester @Inject constructor() : UserCompactListRequester() {

    fun getUserLikers(request: UserProfileLikersApiRequestGet): Single<List<UserCompact>> = getUsers(request)
}
