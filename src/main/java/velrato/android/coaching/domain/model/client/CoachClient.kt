package velrato.android.coaching.domain.model.client

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp

/**
 * A club member coached by the user. [localMemberId] is the local row id (coach_client._id),
 * [memberId] the member's remote id and [userId] the remote user linked to the member, if any.
 */
class CoachClient(
        var localMemberId: Long?,
        var memberId: Long?,
        var userId: Long?,
        var coachId: Long?,
        var length: Float,
        var weight: Float,
        var picture: String?,
        var firstName: String?,
        var lastName: String?,
        var email: String?,
        var mobile: String?,
        var phone: String?,
        var birthday: String?,
        var language: String?,
        var street: String?,
        var streetExtra: String?,
        var zipcode: String?,
        var city: String?,
        var countryCode: String?,
        var gender: Gender?,
        var accountNumber: String?,
        var accountHolder: String?,
        var accountHolderPlace: String?,
        var bicCode: String?,
        var isPro: Boolean,
        var proStart: Timestamp?,
        var proEnd: Timestamp?,
        var invitationDate: Timestamp?,
        var isPending: Boolean,
        var dirty: Boolean,
        var modified: Timestamp
) {

    /** A new client belongs to the user's primary club until the server says otherwise. */
    var clubId: Long = VelratoAppBase.prefs.getLong("profile.primary_club", 0L)
    var hasPicture: Boolean = picture != null
    var pictureUpdated: Timestamp? = null
    var activationKey: String? = null
    var lastInviteSent: Timestamp? = null
    var proEditable: Boolean = true
    var isFrozen: Boolean = false
    var frozenUntil: Timestamp? = null
    var endDate: Timestamp? = null
    var created: Timestamp = modified

    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ").trim()

    /** Linked means the client is known to the server as a club member. */
    val isLinked: Boolean
        get() = memberId != null && memberId != 0L

    fun hasMobilePhone(): Boolean = !mobile.isNullOrBlank()

    fun getProfilePictureUrl(): String? = if (hasPicture) picture else null

    fun isProEditable(): Boolean = proEditable

    /**
     * An activation invite can go out only to a member the server knows, who has not activated an
     * account yet and has an email address to send it to.
     */
    fun isActivatable(): Boolean = isLinked && isPending && !email.isNullOrBlank()
}
