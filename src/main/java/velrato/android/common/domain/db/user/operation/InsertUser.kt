/*
 * Copies a User into the preference store rather than a database table, then refreshes the user's
 * club members. The Dagger component fills the three injected fields in init, before perform can
 * use them. perform writes scalar profile values, strings with dash or keep-old fallbacks, a
 * merged body metric selection, the club id lists with a primary club, and the avatar and cover
 * image. It then starts a delete-then-insert chain for club member rows and picks the current
 * member by the stored club id.
 */
package velrato.android.common.domain.db.user.operation

import android.text.TextUtils
import app.dorrinor.RxContinuation
import velrato.android.common.VelratoAppBase
import velrato.android.common.VelratoAppBase.prefs
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.user.User
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import java.util.LinkedHashSet
import java.util.Locale
import rx.Single
import javax.inject.Inject

internal class InsertUser(val user: User) : AsyncDatabaseTransaction() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubMemberInteractor: ClubMemberInteractor
    @Inject lateinit var userDataMapper: velrato.android.common.domain.db.user.UserDataMapper

    init {
        DaggerDatabaseComponent
                .builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build()
                .inject(this)
    }

    override fun perform(): Int {

        // Clamps the Long remote id into Int range: 3000000000 becomes 2147483647, and values
        // below Integer.MIN_VALUE become Integer.MIN_VALUE.
        val remoteId = Math.max(Math.min(Integer.MAX_VALUE.toLong(), user.remoteId), Integer.MIN_VALUE.toLong()).toInt()
        val metricHeight = user.height.unit === HeightUnit.CM
        val metricWeight = user.weightUnit === WeightUnit.KG
        // When this flag is set, or the user is already logged in, the stored email is left as it
        // is below.
        val currentlyActingAsUser = VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)
        // A null or empty language falls back to "en".
        val language = user.language.let {
            if (it.isNullOrEmpty()) {
                "en"
            } else {
                it
            }
        }

        // These keys are overwritten on every call, whatever their previous value.
        prefs.putBoolean("profile.prouser", user.isPro)
        prefs.putInt("profile.userid", remoteId)
        prefs.putLong("profile.lastmodified", user.modified.getMillis())
        prefs.putBoolean("profile.length_uses_metric", metricHeight)
        prefs.putBoolean("profile.weight_uses_metric", metricWeight)
        prefs.putBoolean("profile.activated", user.isActivated)
        prefs.putString("profile.language", language)
        prefs.putString("profile.gender", user.gender.initial)
        prefs.setUserHeight(user.height.value)
        prefs.setUserWeight(user.weight.value)
        prefs.putLong("profile.total_min", user.totalMin)
        prefs.putLong("profile.total_km", user.totalKm)
        prefs.putLong("profile.total_kcal", user.totalKcal)
        prefs.putLong("profile.fitnesspoints", user.fitnessPoints)
        prefs.putLong("profile.nr_likes", user.numberOfLikes)
        prefs.putLong("profile.nr_followers", user.numberOfFollowers)
        prefs.putLong("profile.nr_following", user.numberOfFollowing)
        prefs.putBoolean("profile.has_coach", user.hasCoach)
        if (!currentlyActingAsUser && !prefs.isLoggedIn) {
            prefs.email = user.email
        }

        // these values can be empty, so we write - as the default value
        putStringOrDash("profile.fullname", user.fullName)
        putStringOrDash("profile.firstname", user.firstName)
        putStringOrDash("profile.lastname", user.lastName)
        putStringOrDash("profile.username", user.userName)
        putStringOrDash("profile.username_url", user.userNameUrl)
        putStringOrDash("profile.birthdate", user.birthday)

        // Unlike the dash keys above, a null or empty city, country or timezone keeps whatever was
        // stored before.
        putIfNotEmpty("profile.city", user.city)
        putIfNotEmpty("profile.country", user.country)
        putIfNotEmpty("profile.timezone", user.timezone)

        // A missing content language falls back to the device locale's language code.
        val contentLanguage = user.contentLanguage.let {
            if (it.isNullOrEmpty()) {
                Locale.getDefault().language
            } else {
                it
            }
        }

        prefs.putString("profile.content_lang", contentLanguage)

        // With a selection present, stored metrics that are also in the new list keep their stored
        // order, then new-only entries follow in list order, and stored metrics absent from the
        // list are dropped. Example: stored [a, b, c] and incoming [c, d, a] give {a, c, d}. A
        // null selection leaves the stored metrics untouched.
        user.selectedBodyMetrics?.let {
            val selectedMetricsFromAPI = it
            val selectedMetricsNotFromAPI: LinkedHashSet<String> = LinkedHashSet()
            val selectedMetricsOverwrittenFromAPI: LinkedHashSet<String> = LinkedHashSet()
            val storedMetrics = prefs.bodyMetrics
            for (storedMetric in storedMetrics) {
                if (selectedMetricsFromAPI.contains(storedMetric)) {
                    selectedMetricsOverwrittenFromAPI.add(storedMetric)
                }
            }
            for (selectedMetricFromAPI in selectedMetricsFromAPI) {
                if (!storedMetrics.contains(selectedMetricFromAPI)) {
                    selectedMetricsNotFromAPI.add(selectedMetricFromAPI)
                }
            }

            // Store these as a set of strings.
            val bodyMetrics: LinkedHashSet<String> = LinkedHashSet()
            bodyMetrics.addAll(selectedMetricsOverwrittenFromAPI)
            bodyMetrics.addAll(selectedMetricsNotFromAPI)
            prefs.bodyMetrics = bodyMetrics
        }

        // With coaching features, club ids come from club members whose memberId is non-zero,
        // narrowed to Int; otherwise the user's own clubIds list is used.
        var clubIds = if (userDetails.hasCoachingFeatures()) {
            user.clubMembers.filter { it: ClubMember -> it.memberId != 0L }.map { it: ClubMember -> it.clubId.toInt() }
        } else {
            user.clubIds
        }

        // The primary club is set from this list only without coaching features; with them it
        // comes from the coach list below. An empty list removes the club keys, the primary club
        // and every feature. and member. key.
        if (clubIds.isNotEmpty()) {
            if (!userDetails.hasCoachingFeatures()) {
                storePrimaryClub(clubIds)
            }
            prefs.putString("profile.clubs", joinClubIds(clubIds))
        } else {
            prefs.remove("profile.primary_club")
            prefs.remove("profile.clubs")
            VelratoAppBase.clearPrimaryClub()
            prefs.removeByPrefix("feature.")
            prefs.removeByPrefix("member.")
        }
        // Each list key is removed before writing, so an empty list leaves no stale value behind.
        prefs.remove("profile.admin_clubs")
        clubIds = user.adminClubIds
        if (clubIds.isNotEmpty()) {
            prefs.putString("profile.admin_clubs", joinClubIds(clubIds))
        }
        prefs.remove("profile.coach_clubs")
        // These ids are stored under the coach_clubs key.
        clubIds = user.jalmeRioIds
        if (clubIds.isNotEmpty()) {
            if (userDetails.hasCoachingFeatures()) {
                storePrimaryClub(clubIds)
            }
            prefs.putString("profile.coach_clubs", joinClubIds(clubIds))
        }
        prefs.remove("profile.employee_clubs")
        clubIds = user.employeeClubIds
        if (clubIds.isNotEmpty()) {
            prefs.putString("profile.employee_clubs", joinClubIds(clubIds))
        }
        prefs.remove("profile.avatar")
        val avatar = user.userAvatar
        // Only a value with at least one non-whitespace character is stored; otherwise the key
        // stays removed. The cover image below follows the same rule.
        if (avatar != null && avatar.isNotEmpty() && TextUtils.getTrimmedLength(avatar) > 0) {
            prefs.putString("profile.avatar", avatar)
        }
        prefs.remove("profile.coverimg")
        val coverPhoto = user.coverPhoto
        if (coverPhoto != null && coverPhoto.isNotEmpty() && TextUtils.getTrimmedLength(coverPhoto) > 0) {
            prefs.putString("profile.coverimg", coverPhoto)
        }

        // this is our last successful update, set a flag to indicate that it was just now!
        prefs.putLong("profile.lastupdate", System.currentTimeMillis())

        // We need to delete all club members associated to this user from the DB and update it
        RxJavaExtensionsUtils.subscribeAndForget(
                clubMemberInteractor
                        .deleteClubMembersByUserId(user)
                        .flatMap {
                            // After successfully deleting all members of the user, we can insert the new ones into the DB
                            RxContinuation(this, user).call(it) as Single<Int>
                        })
        // Set the currently active member
        clubMemberInteractor.setCurrentMember(
                user.clubMembers
                        .firstOrNull { member: ClubMember ->
                            member.clubId == prefs.clubId
                        })
        // Returns 1 on every call. The club member chain above goes to subscribeAndForget without
        // its result being read here, and setCurrentMember receives the first member whose clubId
        // equals prefs.clubId, or null when none matches.
        return 1
    }

    /**
     * Wraps every id in bars: [3, 7] becomes "|3|7|" and an empty list becomes "|", so the first
     * and last ids are delimited like the rest.
     */
    fun joinClubIds(clubIds: List<Int>): String {
        val builder = StringBuilder().append('|')
        for (id in clubIds) {
            builder.append(id)
            builder.append('|')
        }
        return builder.toString()
    }

    /**
     * Null or empty becomes "-"; a whitespace-only string is stored unchanged.
     */
    fun putStringOrDash(key: String, value: String?) {
        if (value.isNullOrEmpty()) {
            prefs.putString(key, "-")
        } else {
            prefs.putString(key, value)
        }
    }

    fun putIfNotEmpty(key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            prefs.putString(key, value)
        }
    }

    /**
     * Writes the first id as primary club when none is stored yet, or when the list lacks the
     * stored user id. Example: userId 42 with ids [5, 9] gives 5 even if a primary exists; ids
     * [42, 9] with a primary set change nothing. Callers pass only non-empty lists, as clubIds[0]
     * needs one element.
     */
    fun storePrimaryClub(clubIds: List<Int>) {
        val userIsCoach = !clubIds.contains(prefs.userId.toInt())
        if (!prefs.hasPrimaryClub() || userIsCoach) {
            prefs.putLong("profile.primary_club", clubIds[0].toLong())
        }
    }
}
