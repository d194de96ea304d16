package velrato.android.common.domain.api.userprofile.requester

import rx.Single
import velrato.android.common.domain.api.usercompact.requester.UserCompactListRequester
import velrato.android.common.domain.api.userprofile.request.UserProfileLikersApiRequestGet
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import javax.inject.Inject

/**
 * Reads users' profiles and the users around a profile, such as who liked an item.
 */
class UserProfileRequester @Inject constructor() : UserCompactListRequester() {

    fun getUserLikers(request: UserProfileLikersApiRequestGet): Single<List<UserCompact>> = getUsers(request)

    @Inject
    lateinit var userProfileRetrieveInteractor: UserProfileRetrieveInteractor

    /** The public profile of [userId], with its post and follower counts and its activity totals. */
    fun retrieveUserProfile(userId: Int): Single<UserProfile> =
        userProfileRetrieveInteractor.retrieve(userId).map { it.userProfile }
}
