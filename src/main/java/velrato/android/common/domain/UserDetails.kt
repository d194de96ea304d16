/*
 * Keeps the signed-in user's profile in the shared preferences held by VelratoAppBase.prefs, and
 * derives values from it such as length in cm or inches, weight in kg, age, stride length and
 * maximum heart rate. Most setters write their key and then stamp "profile.lastmodified" through
 * updateLastModified. Length and distance share the single metric flag, while weight has its own
 * weight-metric flag. When the build resource has_coaching_features is true, the active user id
 * and the user weight come from the "selected_coach_client.*" keys instead of the user's own. The
 * injected fields must be set before any member that uses them is called.
 */
package velrato.android.common.domain

import android.content.Context

import android.database.DatabaseUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.Gender
import velrato.android.common.data.Language
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.calculateAge
import velrato.android.common.extensions.whenTrue
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalCondition
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * This class handles all information about the user
 */
class UserDetails @Inject constructor() {

    /**
     * These are lateinit, so reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var weightConverter: WeightConverter

    /**
     * The stored length is rewritten in the new unit before the metric flag flips, because
     * lengthCm and lengthInches still read the old flag. Example: 70 stored as imperial, switching
     * to KM, gives round(70 × 2.54) = round(177.8) = 178.
     */
    fun setDistanceUnit(distanceUnit: DistanceUnit) {
        val isKm = distanceUnit == DistanceUnit.KM
        val i = if (isKm) {
            lengthCm
        } else {
            lengthInches
        }
        VelratoAppBase.prefs.preferences.edit().putFloat("profile.length", i.toFloat()).apply()
        VelratoAppBase.prefs.setMetric(isKm)
        updateLastModified()
    }

    fun setUserGender(gender: Gender) {
        VelratoAppBase.prefs.putString("profile.gender", gender.initial)
        updateLastModified()
    }

    /**
     * When the new height equals the current one, nothing is written, including the timestamp and
     * the push flag.
     */
    fun setHeight(height: Height) {
        if (this.height == height) {
            return
        }
        val f = height.value
        VelratoAppBase.prefs.preferences.edit().putFloat("profile.length", f).apply()
        // This is the same metric flag that distance uses, so setting a height unit also changes
        // the distance unit.
        VelratoAppBase.prefs.setMetric(height.unit == HeightUnit.CM)
        updateLastModified()
        // The flag is set only after a real change, and nothing in this class clears it.
        VelratoAppBase.prefs.putBoolean("profile.need_to_push_height", true)
    }

    /**
     * The "dd-MM-yyyy" pattern matches the one getAgeFromBirthDate parses. For example, 5 March
     * 1990 is stored as "05-03-1990".
     */
    fun setUserBirthDate(calendar: Calendar) {
        val date = Date()
        date.time = calendar.timeInMillis
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val birthDateString = simpleDateFormat.format(date)
        VelratoAppBase.prefs.putString("profile.birthdate", birthDateString)
        updateLastModified()
    }

    /**
     * Returns -1 both for null and for text that cannot be parsed. The !! turns a null parse
     * result into an exception, which the catch also maps to -1.
     */
    fun getAgeFromBirthDate(birthDate: String?): Int {
        birthDate ?: return -1
        return try {
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            val date = sdf.parse(birthDate)!!
            date.calculateAge()
        } catch (e: Exception) {
            Logger.log("Incorrect birthDate : $birthDate")
            return -1
        }
    }

    /**
     * This writes the same "profile.lastmodified" key that updateLastModified sets through
     * putLong.
     */
    fun setWeightUnit(weightUnit: WeightUnit) {
        val isKg = weightUnit == WeightUnit.KG
        VelratoAppBase.prefs.preferences.edit()
            .putBoolean("profile.weight_uses_metric", isKg)
            .putLong("profile.lastmodified", System.currentTimeMillis())
            .apply()
    }

    /**
     * fullName is the two parts joined by one space, so an empty last name leaves a trailing
     * space, as in "Ann ".
     */
    fun setName(firstName: String, lastName: String) {
        VelratoAppBase.prefs.apply {
            putString("profile.firstname", firstName)
            putString("profile.lastname", lastName)
        }
        val fullName = "$firstName $lastName"
        VelratoAppBase.prefs.putString("profile.fullname", fullName)
        updateLastModified()
    }

    /**
     * Under coaching features, the client's weight is read as a stored number and converted from
     * lbs when the user's own weight unit is not metric. The result is always tagged KG with
     * activeUserId. A missing key gives NaN.
     */
    val userWeight: UserWeight
        get() {
            val value = if (hasCoachingFeatures()) {
                val coachWeight = VelratoAppBase.prefs.preferences.getFloat("selected_coach_client.weight", Float.NaN)
                if (isWeightMetric()) coachWeight else weightConverter.lbsToKg(coachWeight)
            } else {
                weightKg.value
            }
            return UserWeight(activeUserId.toLong(), value, WeightUnit.KG)
        }

    val weightKg: Weight
        get() {
            val weight = this.weight
            if (weight.unit == WeightUnit.LBS) {
                // The converted case returns a UserWeight carrying userId, while the kg case
                // returns the stored Weight as is.
                return UserWeight(userId.toLong(), weightConverter.lbsToKg(weight.value), WeightUnit.KG)
            }
            return weight
        }

    /** Setting a different weight stores its value and unit and updates the last-modified time. */
    var weight: Weight
        get() {
            val unit = weightUnit
            // NaN is the value when no weight was ever stored.
            val f = VelratoAppBase.prefs.preferences.getFloat("profile.weight", Float.NaN)
            return Weight(f, unit)
        }
        set(weight) {
            if (this.weight == weight) {
                return
            }
            val value = weight.value
            VelratoAppBase.prefs.preferences.edit().putFloat("profile.weight", value).apply()
            // setWeightUnit already writes "profile.lastmodified", so a changed weight stamps the
            // time twice.
            setWeightUnit(weight.unit)
            updateLastModified()
        }

    val weightUnit: WeightUnit
        get() = if (isWeightMetric()) {
            WeightUnit.KG
        } else WeightUnit.LBS

    /**
     * Returns the input unchanged when it is already in the user's unit. Only KG and LBS are
     * converted.
     */
    fun convertToUserUnit(weight: Weight): Weight {
        var result = weight
        if (weight.unit != weightUnit) {
            if (weight.unit == WeightUnit.KG) {
                result = weightConverter.convertKgToLbs(weight)
            } else if (weight.unit == WeightUnit.LBS) {
                result = weightConverter.convertLbsToKg(weight)
            }
        }
        return result
    }

    fun updateLastModified() {
        VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
    }

    fun getToken(): String? {
        return VelratoAppBase.prefs.token
    }

    fun getSessionId(): String? {
        return VelratoAppBase.prefs.sessionId
    }

    val username: String
        get() = if (isAppleTestAccount) {
            resourceRetriever.getString(R.string.apple_test_account_username)
        } else VelratoAppBase.prefs.getString("profile.username", "")

    val firstName: String
        get() = VelratoAppBase.prefs.getString("profile.firstname", "")

    val lastName: String
        get() = VelratoAppBase.prefs.getString("profile.lastname", "")

    /**
     * A stored full name of "-" falls back to the username.
     */
    val fullName: String
        get() = if (VelratoAppBase.prefs.getString("profile.fullname", "") == "-") {
            VelratoAppBase.prefs.getString("profile.username", "")
        } else VelratoAppBase.prefs.getString("profile.fullname", "")

    val avatarUrl: String
        get() {
            // An empty avatar value falls back to a relative default image path.
            var url = VelratoAppBase.prefs.getString("profile.avatar", "")
            if (url.isEmpty()) {
                url = "/images/profile_pic_n.jpg"
            }
            return url
        }

    val currentTimestamp: Timestamp
        get() = Timestamp.fromMillis(VelratoAppBase.prefs.getTodayTimeStamp().timeInMillis)

    val gender: Gender
        get() {
            // Only "f" or "F" give FEMALE. Any other value, including a missing one, gives MALE.
            val genderString = VelratoAppBase.prefs.getString("profile.gender")
            return if (genderString == "f" || genderString == "F") {
                Gender.FEMALE
            } else Gender.MALE
        }

    val height: Height
        get() {
            val heightUnit = if (VelratoAppBase.prefs.isMetric) HeightUnit.CM else HeightUnit.INCH
            // toInt truncates, so 175.9 becomes 175, and a missing value (NaN) becomes 0.
            val i = VelratoAppBase.prefs.preferences.getFloat("profile.length", Float.NaN).toInt()
            return Height(i, heightUnit)
        }

    val intakeDifficulty: Difficulty?
        get() {
            // -1 means no level is stored. An id that matches no Difficulty also yields null.
            val difficultyIdInt = VelratoAppBase.prefs.getInt("intake_selected_level", -1)
            return if (difficultyIdInt == -1) {
                null
            } else Difficulty.values().firstOrNull { it.id == difficultyIdInt }
        }

    val selectedCoachClientLengthCm: Int
        get() {
            // This reads the client's length but uses the user's own metric flag to decide whether
            // it is in inches. Math.round rounds here, while lengthCm truncates.
            val lengthInt = Math.round(VelratoAppBase.prefs.preferences.getFloat("selected_coach_client.length", Float.NaN))
            return if (!isMetric()) {
                (lengthInt * 2.54F).roundToInt()
            } else lengthInt
        }

    val lengthCm: Int
        get() {
            // Example: 70 stored with imperial gives round(70 × 2.54) = 178. With metric, the
            // stored value is returned truncated.
            val lengthInt = VelratoAppBase.prefs.preferences.getFloat("profile.length", Float.NaN).toInt()
            return if (!isMetric()) {
                (lengthInt * 2.54F).roundToInt()
            } else lengthInt
        }

    val lengthInches: Int
        get() {
            // Example: 178 stored with metric gives round(178 / 2.54) = round(70.08) = 70.
            val lengthInt = VelratoAppBase.prefs.preferences.getFloat("profile.length", Float.NaN).toInt()
            return if (!isMetric()) {
                lengthInt
            } else (lengthInt / 2.54F).roundToInt()
        }

    val formattedLength: String
        get() {
            val length = lengthCm
            return if (isMetric()) {
                "$length ${resourceRetriever.getString(R.string.cm)}"
            } else {
                // The Height is built in CM, so the inch value comes from dividing by 2.54. Trace:
                // 70 in → lengthCm 178 → 70.08 rounds to 70 → 70/12 = 5.833 → 5 feet and
                // round(0.833 × 12) = 10 inches.
                val height = Height(length, HeightUnit.CM)

                // Get the length in Feet and inches
                val lengthInches = if (height.unit == HeightUnit.INCH) {
                    height.value
                } else {
                    (height.value / 2.54f).roundToInt().toFloat()
                }
                val feetTotal = lengthInches / 12f
                val lengthFeet = feetTotal.toInt()
                val inches = ((feetTotal - lengthFeet) * 12f).roundToInt()

                // Display in Feet and inches
                resourceRetriever.resources.getString(R.string.user_length_imperial, lengthFeet, inches)
            }
        }

    val strideLength: Int
        get() {
            // MALE uses the ratio 0.415. The 0.413 fallback applies whenever whenTrue yields null.
            // Example: 178 cm × 0.415 = 73.87, which rounds to 74.
            val stride = (gender == Gender.MALE).whenTrue(0.415F)
            val ratio = stride ?: 0.413F
            return (lengthCm * ratio).roundToInt()
        }

    fun getAge(): Int {
        // With no stored birth date, the age is computed from "01-01-1980".
        val birthdate = VelratoAppBase.prefs.getString("profile.birthdate", "01-01-1980")
        return getAgeFromBirthDate(birthdate)
    }

    val activeUserId: Int
        get() {
            // Under coaching features, the id is 0 when no client is selected.
            return if (hasCoachingFeatures()) {
                VelratoAppBase.prefs.getInt("selected_coach_client.user_id", 0)
            } else {
                VelratoAppBase.prefs.userId
            }
        }

    val userId: Int
        get() = VelratoAppBase.prefs.userId

    val selectedCoachClientMemberId: Long
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0).toLong()

    val jalmeRioIds: List<Long>
        get() {
            // Parses the "|"-separated "profile.coach_clubs" value. Trailing empty parts are
            // dropped, and any other part that is not a number is logged and skipped. Example:
            // "12|ab|34|" gives [12, 34], and "12||34" logs the empty middle part.
            val coachClubsList = mutableListOf<Long>()

            val coachClubsString = VelratoAppBase.prefs.getString("profile.coach_clubs", "")

            if (!coachClubsString.isEmpty()) {
                val idStringList = coachClubsString.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
                idStringList.forEach {
                    try {
                        coachClubsList += it.toLong()
                    } catch (e: NumberFormatException) {
                        Logger.d("String: $it is not mappable to long")
                    }
                }
            }
            return coachClubsList
        }

    val isLoggedIn: Boolean
        get() = VelratoAppBase.prefs.isLoggedIn

    /** Whether the dev setting makes the API calls act as another user. */
    fun isActingAsOtherUser(): Boolean = VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)

    /**
     * Whether posts go to one place only, so the compose screen offers no choice of target: with
     * coaching features posts go to the client, and a user without a club has only their own
     * stream.
     */
    fun isPostTargetSelectionDisabled(): Boolean = hasCoachingFeatures() || !isMember()

    /** Whether the user signed up on this install; the sign-up sets it with [setNewUser]. */
    fun isNewUser(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_NEW_USER, false)

    /**
     * Writes only the flag and does not touch "profile.lastmodified".
     */
    fun setNewUser(newUser: Boolean) {
        VelratoAppBase.prefs.putBoolean(KEY_NEW_USER, newUser)
    }

    /** How many workouts (plan instances) the active user has, deleted ones excluded. */
    fun getWorkoutCount(): Int =
        DatabaseUtils.queryNumEntries(
            DatabaseHolder.database,
            "plan_instance",
            "user_id = ? AND deleted = 0",
            arrayOf(activeUserId.toString())
        ).toInt()

    /**
     * Whether a device's (Neo) workout video is playing, so the activity player does not start
     * its own playback; the device player sets it with [setNeoActivityPlaying].
     */
    fun hasNeoActivityPlaying(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_NEO_ACTIVITY_PLAYING, false)

    /**
     * The flag stays set until something calls this with false.
     */
    fun setNeoActivityPlaying(playing: Boolean) {
        VelratoAppBase.prefs.putBoolean(KEY_NEO_ACTIVITY_PLAYING, playing)
    }

    /** Whether the user coaches at one or more clubs. */
    fun isCoach(): Boolean = jalmeRioIds.isNotEmpty()

    /**
     * The value comes from a build resource, so it stays fixed for a given build. Several getters
     * branch on it.
     */
    fun hasCoachingFeatures(): Boolean {
        return resourceRetriever.getBoolean(R.bool.has_coaching_features)
    }

    /**
     * This is a substring test on the package name, so any package that contains this text counts.
     */
    fun isFoodTrackerApp(): Boolean {
        val packageName = context.packageName
        return packageName.contains("velrato.virtuagym.foodtracker")
    }

    fun isTouchApp(): Boolean {
        val packageName = context.packageName
        return packageName.contains("velrato.virtuagym.touch")
    }

    fun isMember(): Boolean {
        return VelratoAppBase.prefs.isMemberUser()
    }

    fun hasClub(clubId: Long): Boolean {
        return VelratoAppBase.prefs.hasClubId(clubId, "profile.clubs")
    }

    /**
     * Checks only the primary clubId against the employee club list, not every club.
     */
    fun hasEmployeeClubs(): Boolean {
        return VelratoAppBase.prefs.hasClubId(clubId, "profile.employee_clubs")
    }

    fun isMetric(): Boolean {
        return VelratoAppBase.prefs.isMetric
    }

    fun isWeightMetric(): Boolean {
        return VelratoAppBase.prefs.isWeightMetric
    }

    val distanceUnit: DistanceUnit
        get() = if (isMetric()) {
            DistanceUnit.KM
        } else DistanceUnit.MILES

    /**
     * When logged out, in a coaching build or in the food tracker, only the stored pro flag
     * counts. Otherwise the user must be a member, have "member.pro" set and be a club member.
     */
    fun isPro(): Boolean {
        if (!isLoggedIn || hasCoachingFeatures() || isFoodTrackerApp()) {
            return VelratoAppBase.prefs.isProUser
        }
        return VelratoAppBase.prefs.isMemberUser() &&
            VelratoAppBase.prefs.preferences.getBoolean("member.pro", false) &&
            VelratoAppBase.prefs.isClubMember
    }

    /**
     * The touch app always gets MALE. Elsewhere, only avatar type 1 gives FEMALE.
     */
    val avatarType: AvatarType
        get() = if (isTouchApp()) AvatarType.MALE else if (VelratoAppBase.prefs.getInt("usersettings.avatar_type", -1) == 1) AvatarType.FEMALE else AvatarType.MALE

    val hasSelectedCoachClient: Boolean
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.user_id", 0) != 0

    val isAppleTestAccount: Boolean
        get() = VelratoAppBase.prefs.isAppleTestAccount

    val maxHeartRate: Int
        get() {
            val hrMaxInt = VelratoAppBase.prefs.getInt("profile.max_heart_rate", 0)
            // A stored value of 0 or less falls back to 208 − 0.7 × age. Example: age 40 gives
            // 180. If the age is −1, the result is round(208.7) = 209.
            return if (hrMaxInt <= 0) {
                (208 - (0.7F * getAge())).roundToInt()
            } else hrMaxInt
        }

    val superClubId: Long
        get() = VelratoAppBase.prefs.preferences.getLong("primary_club.superclub_id", 0L)

    val clubId: Long
        get() = VelratoAppBase.prefs.clubId

    val physicalCondition: PhysicalCondition
        get() {
            val conditionAsString = VelratoAppBase.prefs.getString("profile.physical_condition")
            val wheelChair = PhysicalCondition.WHEELCHAIR
            val technicalName = wheelChair.technicalName
            // Only an exact match with WHEELCHAIR's technicalName gives WHEELCHAIR. Anything else,
            // including a missing value, gives NORMAL.
            return if (conditionAsString == technicalName) {
                wheelChair
            } else {
                PhysicalCondition.NORMAL
            }
        }

    fun hasLocalCoachClient(): Boolean {
        // Requires coaching features and a local member id greater than 0.
        return hasCoachingFeatures() && VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", 0) > 0
    }

    fun hasCoachClubs(): Boolean {
        // True for any non-empty text, even one with no numeric ids, in which case isCoach is
        // false.
        return !(VelratoAppBase.prefs.getString("profile.coach_clubs", "")).isNullOrEmpty()
    }

    fun getContentLanguage(): String {
        // When no content language is stored, the language of Language.supportedDeviceLocale is
        // used.
        return VelratoAppBase.prefs.getString("profile.content_lang", Language.supportedDeviceLocale.language)
    }

    /**
     * These keys are private, so the new-user and Neo-playing flags are reached only through their
     * getters and setters here.
     */
    companion object {
        private const val KEY_NEW_USER = "profile.new_user"
        private const val KEY_NEO_ACTIVITY_PLAYING = "activity_player.neo_activity_playing"
    }
}
