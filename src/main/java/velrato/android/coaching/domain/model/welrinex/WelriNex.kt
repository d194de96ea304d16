package velrato.android.coaching.domain.model.welrinex

import com.google.gson.annotations.SerializedName
import velrato.android.common.data.Gender
import velrato.android.common.data.api.jsonModel.JsonModel
import java.io.Serializable

/**
 * A coach's professional profile. It travels as JSON (Gson, with the names below) and between
 * screens as a Serializable extra.
 */
class WelriNex(
        @SerializedName("id") var id: Long,
        @SerializedName("user_id") var userId: Long,
        @SerializedName("firstname") var firstName: String,
        @SerializedName("lastname") var lastName: String,
        @SerializedName("job_title") var jobTitle: String,
        @SerializedName("avatar_url") var avatarUrl: String?,
        @SerializedName("gender") var gender: Gender?,
        @SerializedName("bio") var bio: String?,
        @SerializedName("phone_number") var phoneNumber: String?,
        @SerializedName("email") var email: String?,
        @SerializedName("link") var link: String?,
        @SerializedName("skills") var skills: ArrayList<CoachSkill>,
        @SerializedName("products") var products: ArrayList<WelriNexProduct>
) : JsonModel, Serializable {

    /** The coach's club member id; 0 when the profile is not tied to a membership. */
    @SerializedName("member_id")
    var mMemberId: Long = 0L

    val profilePicture: String?
        get() = avatarUrl

    val website: String?
        get() = link

    val hasPhone: Boolean
        get() = !phoneNumber.isNullOrBlank()

    val hasEmail: Boolean
        get() = !email.isNullOrBlank()

    val hasWebsite: Boolean
        get() = !link.isNullOrBlank()

    val hasContactInfo: Boolean
        get() = hasPhone || hasEmail || hasWebsite
}
