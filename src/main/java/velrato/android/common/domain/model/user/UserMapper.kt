/*
 * Builds User objects from two sources: API json models, one at a time or in lists, and the
 * current user's values kept in shared preferences. It also turns a User back into the request
 * body for updating the current user. map derives the full and display names, the gender and the
 * units from the json, and wraps the weight in a UserWeight tied to the user id. loadCurrentUser
 * reads each field by its preference key, takes gender, height, weight and user id from
 * userDetails, and parses pipe-separated id strings with parseIds.
 */
package velrato.android.common.domain.model.user

import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.api.user.requestbody.UserCurrentJsonRequestBody
import velrato.android.common.domain.model.club.member.ClubMember
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps [UserJsonModel]s to [User]s, loads the logged in user from the shared prefs
 * and maps a [User] to a [UserCurrentJsonRequestBody].
 */
class UserMapper @Inject constructor() : Mapper(),
    Mapper.JsonRequestBodyMapper<UserCurrentJsonRequestBody, User> {
    /**
     * Field-injected and lateinit, so reading it before injection throws
     * UninitializedPropertyAccessException; only loadCurrentUser uses it.
     */
    @Inject
    lateinit var userDetails: UserDetails
    /**
     * Map a list of [UserJsonModel] to [User].
     */
    fun toUserList(apiModels: List<UserJsonModel>): List<User> {
        val domainModels = ArrayList<User>()
        // Output keeps the input order, and an empty input gives an empty list. A map call that
        // throws aborts the whole list.
        for (apiModel in apiModels) {
            val mappedResult = map(apiModel)
            domainModels.add(mappedResult)
        }
        return domainModels
    }

    /**
     * Map a [UserJsonModel] to [User].
     * Gender, height unit and weight unit fall back to male, centimeters and kilograms
     * when the json value is not female, inches or pounds.
     */
    fun map(jsonModel: UserJsonModel): User {
        // Stays "-" unless both first and last name are non-empty. TextUtils.isEmpty treats null
        // and "" alike, so firstName "Ann" with lastName null keeps "-".
        var fullName = "-"
        if (!TextUtils.isEmpty(jsonModel.firstName) && !TextUtils.isEmpty(
                jsonModel.lastName
            )
        ) {
            // Joins the two names with one space, so "Ann" and "Lee" become "Ann Lee".
            fullName = String.format(
                Locale.ENGLISH,
                "%s %s",
                jsonModel.firstName,
                jsonModel.lastName
            )
        }
        // The "-" marker doubles as the signal to fall back to the username for display.
        val userDisplayName = if (fullName == "-") jsonModel.username else fullName
        var gender: Gender =
            Gender.FEMALE
        // Only an exact match with FEMALE's initial gives female; null or any other letter gives
        // MALE. The two unit checks below follow the same pattern.
        if (gender.initial != jsonModel.gender) {
            gender = Gender.MALE
        }
        var heightUnit: HeightUnit =
            HeightUnit.INCH
        if (heightUnit.initial != jsonModel.heightUnit) {
            heightUnit = HeightUnit.CM
        }
        var weightUnit: WeightUnit =
            WeightUnit.LBS
        if (weightUnit.initial != jsonModel.weightUnit) {
            weightUnit = WeightUnit.KG
        }
        val height =
            Height(jsonModel.height.toInt(), heightUnit)
        // UserWeight rounds to one decimal and clamps to 20..799.9, so a json weight of 0 is
        // stored as 20 and 1000 as 799.9.
        val weight =
            UserWeight(
                jsonModel.userId,
                jsonModel.weight,
                weightUnit
            )
        val modifiedTimestamp =
            Timestamp(jsonModel.modified, TimeUnit.SECONDS)
        val clubMemberModels = jsonModel.clubMembers
        val clubMembers: MutableList<ClubMember> =
            ArrayList()
        // Each member is given the parent json's userId rather than an id from the member model.
        for (clubMemberModel in clubMemberModels) {
            clubMembers
                .add(
                    ClubMember(
                        jsonModel.userId,
                        clubMemberModel.clubId,
                        clubMemberModel.id,
                        clubMemberModel.externalId,
                        clubMemberModel.role,
                        clubMemberModel.status,
                        clubMemberModel.active
                    )
                )
        }
        // The !! on email, usernameUrl, coverImage, language and timezone throws
        // NullPointerException when the json lacks one of them, which fails the whole mapping. pro
        // and activated are true only when the value is exactly 1. Copying selectedBodyMetrics
        // into a LinkedHashSet drops duplicates but keeps first-seen order.
        return User(
            jsonModel.userId,
            (jsonModel.email)!!,
            jsonModel.username,
            (jsonModel.usernameUrl)!!,
            userDisplayName,
            fullName,
            jsonModel.firstName,
            jsonModel.lastName,
            gender,
            jsonModel.avatar,
            (jsonModel.coverImage)!!,
            jsonModel.birthdate,
            jsonModel.pro == 1,
            jsonModel.activated == 1,
            (jsonModel.language)!!,
            jsonModel.contentLanguage,
            height,
            weight,
            jsonModel.clubIds,
            modifiedTimestamp,
            jsonModel.totalKcal,
            jsonModel.totalMin,
            jsonModel.totalKm,
            jsonModel.fitnessPoints,
            jsonModel.country,
            jsonModel.city,
            (jsonModel.timezone)!!,
            jsonModel.jalmeRioIds,
            jsonModel.adminClubIds,
            jsonModel.employeeClubIds,
            LinkedHashSet(
                jsonModel.selectedBodyMetrics
            ),
            jsonModel.hasCoach,
            jsonModel.numberOfLikes, jsonModel.numberOfFollowers,
            jsonModel.numberOfFollowing,
            clubMembers
        )
    }

    /**
     * Parses a pipe-separated string of ids to a list of integer ids.
     */
    fun parseIds(clubIdsJson: String?): List<Int> {
        val clubIds = ArrayList<Int>()
        // A null or empty string returns an empty list without splitting.
        if (clubIdsJson == null || clubIdsJson.length == 0) {
            return clubIds
        }
        // The bar is escaped because a bare | is regex alternation. dropLastWhile removes trailing
        // empty pieces, and any piece that fails toInt, including a middle empty piece or one with
        // spaces, is skipped. Example: "3|x||7|" splits to 3, x, "", 7, "", loses the last "",
        // skips x and "", and returns [3, 7].
        for (clubId in clubIdsJson.split(
            "\\|".toRegex()
        )
            .dropLastWhile({ it.isEmpty() })
            .toTypedArray()) {
            try {
                clubIds.add(clubId.toInt())
            } catch (e: NumberFormatException) {
                // Skip this id when parsing it fails
            }
        }
        return clubIds
    }

    /**
     * Loads the logged in user from the shared prefs.
     */
    fun loadCurrentUser(): User {
            val gender = userDetails.gender
            val height = userDetails.height
            val weight = userDetails.weight
            // Stored in milliseconds, and 0 is used when the key is absent.
            val lastModified = Timestamp.fromMillis(
                VelratoAppBase.prefs.preferences.getLong("profile.lastmodified", 0))
            // These four keys hold pipe-separated ids in the format parseIds reads; a null or
            // empty string gives an empty list.
            val clubIds = parseIds(VelratoAppBase.prefs.getString("profile.clubs"))
            val jalmeRioIds = parseIds(VelratoAppBase.prefs.getString("profile.coach_clubs"))
            val adminClubIds = parseIds(VelratoAppBase.prefs.getString("profile.admin_clubs"))
            val employeeClubIds = parseIds(VelratoAppBase.prefs.getString("profile.employee_clubs"))
            val selectedBodyMetricsString = VelratoAppBase.prefs
                .getString("profile.selected_metrics_array", "")
            // Metrics are stored comma-separated, and the set removes repeats while keeping order,
            // so "a,b,a" becomes a, b.
            val selectedBodyMetrics = LinkedHashSet(
                Arrays.asList(
                    *selectedBodyMetricsString.split(",".toRegex())
                        .toTypedArray()))
            // userName and the display name both come from "profile.username" with "-" as default.
            // A missing email throws through !!. Booleans default to false and counts to 0, and
            // the club member list is left empty.
            return User(
                userDetails.userId.toLong(),
                (VelratoAppBase.prefs.getString("profile.email"))!!,
                VelratoAppBase.prefs.getString("profile.username", "-"),
                VelratoAppBase.prefs.getString("profile.username_url"),
                VelratoAppBase.prefs.getString("profile.username", "-"),
                VelratoAppBase.prefs.getString("profile.fullname"),
                VelratoAppBase.prefs.getString("profile.firstname"),
                VelratoAppBase.prefs.getString("profile.lastname"),
                gender,
                VelratoAppBase.prefs.getString("profile.avatar"),
                VelratoAppBase.prefs.getString("profile.coverimg"),
                VelratoAppBase.prefs.getString("profile.birthdate"),
                VelratoAppBase.prefs.preferences.getBoolean("profile.prouser", false),
                VelratoAppBase.prefs.preferences.getBoolean("profile.activated", false),
                VelratoAppBase.prefs.getString("profile.language"),
                VelratoAppBase.prefs.getString("profile.content_lang"),
                height,
                weight,
                clubIds,
                lastModified,
                VelratoAppBase.prefs.preferences.getLong("profile.total_kcal", 0),
                VelratoAppBase.prefs.preferences.getLong("profile.total_min", 0),
                VelratoAppBase.prefs.preferences.getLong("profile.total_km", 0),
                VelratoAppBase.prefs.preferences.getLong("profile.fitnesspoints", 0),
                VelratoAppBase.prefs.getString("profile.country"),
                VelratoAppBase.prefs.getString("profile.city"),
                VelratoAppBase.prefs.getString("profile.timezone"),
                jalmeRioIds,
                adminClubIds,
                employeeClubIds,
                selectedBodyMetrics,
                VelratoAppBase.prefs.getBoolean("profile.has_coach", false),
                VelratoAppBase.prefs.preferences.getLong("profile.nr_likes", 0),
                VelratoAppBase.prefs.preferences.getLong("profile.nr_followers", 0),
                VelratoAppBase.prefs.preferences.getLong("profile.nr_following", 0),
                ArrayList()
            )
        }

    /**
     * Only part of the profile is sent. Height always goes as centimetersRoundedValue whatever its
     * unit, and of the weight only its unit is included.
     */
    override fun toRequestBody(domainModel: User): UserCurrentJsonRequestBody {
        return UserCurrentJsonRequestBody(
            (domainModel.gender),
            (domainModel.birthday),
            (domainModel.weightUnit),
            (domainModel.height.centimetersRoundedValue),
            (domainModel.selectedBodyMetrics),
            (domainModel.language),
            (domainModel.contentLanguage),
            (domainModel.userAvatar),
            (domainModel.firstName),
            (domainModel.lastName),
            (domainModel.userName),
            (domainModel.email),
            (domainModel.modified)
        )
    }
}
