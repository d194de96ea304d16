package velrato.android.common.domain.api.userprofile.requester

import rx.Single
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.api.usercompact.requester.UserCompactListRequester
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.domain.api.userprofile.request.UserProfileLikersApiRequestGet
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import javax.inject.Inject

/**
 * Reads users' profiles and the users around a profile, such as who liked an item.
 */
class UserProfileRequester @Inject constructor() : UserCompactListRequester() {

    @Inject
    lateinit var userProfileMapper: UserProfileMapper

    fun getUserLikers(request: UserProfileLikersApiRequestGet): Single<List<UserCompact>> = getUsers(request)

    /** The public profile of [userId], with its post and follower counts. */
    fun retrieveUserProfile(userId: Int): Single<UserProfile> =
        apiClient.execute(PathApiRequestGet("user/$userId/profile"))
            .map { userProfileMapper.mapJsonModel(it.resultAs(UserProfileJsonModel::class.java)) }
}
