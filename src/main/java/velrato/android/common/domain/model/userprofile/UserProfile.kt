package velrato.android.common.domain.model.userprofile

/**
 * The public profile of a user as the social part of the app shows it. The activity totals are
 * loaded separately and stay null until then.
 */
class UserProfile(
    val userId: Int,
    val fullName: String?,
    val gender: String?,
    val avatar: String?,
    val cover: String?,
    val canClubSeeLocation: Boolean,
    val postCount: Int,
    val followersCount: Int,
    val followingCount: Int,
    var isFollowingUser: Boolean,
    var isFollowingClub: Boolean,
    val isFollowedByUser: Boolean,
    var isFollowingTopics: Boolean,
    val isProfileHidden: Boolean,
    val isManagedUser: Boolean,
    val isPro: Boolean,
    var canBeBlocked: Boolean
) {
    var caloriesBurned: Long? = null
    var minutesOfExercise: Long? = null
    var totalTraveled: Long? = null
    var fitnessPoints: Long? = null
}
