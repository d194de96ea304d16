/*
 * A mutable profile of one user: identity and name fields, body measurements, club id lists,
 * activity totals and social counts. The weight unit is not stored on its own but read from the
 * current weight. refreshModified stamps the record with the current time and hands that stamp
 * back.
 */
package velrato.android.common.domain.model.user

import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.club.member.ClubMember
import java.util.LinkedHashSet

class User(
    val remoteId: Long,
    var email: String,
    var userName: String?,
    var userNameUrl: String?,
    displayName: String,
    val fullName: String?,
    var firstName: String?,
    var lastName: String?,
    var gender: Gender,
    var userAvatar: String?,
    val coverPhoto: String?,
    var birthday: String?,
    val isPro: Boolean,
    val isActivated: Boolean,
    var language: String?,
    var contentLanguage: String?,
    var height: Height,
    var weight: Weight,
    val clubIds: List<Int>,
    var modified: Timestamp,
    val totalKcal: Long,
    val totalMin: Long,
    val totalKm: Long,
    val fitnessPoints: Long,
    val country: String?,
    val city: String?,
    val timezone: String?,
    val jalmeRioIds: List<Int>,
    val adminClubIds: List<Int>,
    val employeeClubIds: List<Int>,
    var selectedBodyMetrics: LinkedHashSet<String>?,
    val hasCoach: Boolean,
    val numberOfLikes: Long,
    val numberOfFollowers: Long,
    val numberOfFollowing: Long,
    val clubMembers: List<ClubMember>
) {

    /**
     * Computed from weight on every read, so replacing weight with one in another unit changes
     * this value too; the two can never disagree.
     */
    val weightUnit: WeightUnit
        get() = weight.getUnit()

    /**
     * Sets modified to the current time and returns that same value, so callers can put the new
     * stamp in a request without reading the field a second time.
     */
    fun refreshModified(): Timestamp {
        modified = Timestamp.now()
        return modified
    }
}
