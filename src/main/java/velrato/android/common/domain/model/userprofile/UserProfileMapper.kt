/*
 * Builds UserProfile objects from UserProfileJsonModel data. Most fields are copied across, the
 * numeric show_location becomes a boolean, and one flag is derived from the blocked state and the
 * logged-in user's id. The single and list entry points both go through mapJsonModel, which needs
 * the injected userDetails.
 */
package velrato.android.common.domain.model.userprofile

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import javax.inject.Inject

/**
 * Maps the JSON models to the final POJOs.
 */
class UserProfileMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper {

    /**
     * Field-injected after construction; mapJsonModel reads it, so mapping before injection throws
     * on the uninitialised lateinit.
     */
    @Inject lateinit var userDetails: UserDetails

    override fun fromJsonModels(jsonModels: List<JsonModel?>): List<UserProfile> {
        val userList = ArrayList<UserProfile>(jsonModels.size)

        for (model in jsonModels) {
            userList.add(mapJsonModel(model as UserProfileJsonModel))
        }

        return userList
    }

    override fun fromJsonModel(userJSONModel: JsonModel?): UserProfile {
        return mapJsonModel(userJSONModel as UserProfileJsonModel)
    }

    fun mapJsonModel(jsonModel: UserProfileJsonModel): UserProfile {
        // Example: a profile whose user_id equals the logged-in userId gets false for the last
        // argument even when is_blocked is false. Only a show_location of exactly 1 makes
        // canClubSeeLocation true.
        val isLoggedInUser = userDetails.userId == jsonModel.user_id

        return UserProfile(
                userId = jsonModel.user_id,
                fullName = jsonModel.full_name,
                gender = jsonModel.gender,
                avatar = jsonModel.avatar,
                cover = jsonModel.cover,
                canClubSeeLocation = jsonModel.show_location == 1,
                postCount = jsonModel.cp,
                followersCount = jsonModel.fc,
                followingCount = jsonModel.fgc,
                isFollowingUser = jsonModel.isnf,
                isFollowingClub = jsonModel.frp,
                isFollowedByUser = jsonModel.isnfi,
                isFollowingTopics = jsonModel.isai,
                isProfileHidden = jsonModel.ip,
                isManagedUser = jsonModel.manage_user,
                jsonModel.is_pro,
                // Never set for the logged in user's own profile
                !jsonModel.is_blocked && !isLoggedInUser
        )
    }
}
