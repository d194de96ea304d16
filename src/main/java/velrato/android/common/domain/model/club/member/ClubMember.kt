package velrato.android.common.domain.model.club.member

/**
 * The membership of user [userId] at club [clubId]. [memberId] is 0 when the user is not a
 * member there (for example a coach).
 */
class ClubMember(
    val userId: Long,
    val clubId: Long,
    val memberId: Long,
    val externalId: String?,
    val role: String?,
    val status: String?,
    val active: Boolean,
    val superClubId: Long = 0L
)
