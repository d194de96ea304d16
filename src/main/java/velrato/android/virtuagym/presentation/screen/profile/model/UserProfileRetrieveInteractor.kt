/*
 * Fetches a user's public profile from the API and fills in its activity totals. retrieve maps the
 * profile answer through the injected mapper and hands it on to ActivityFunc1. retrieveDetails
 * fetches the totals, and MergeIntoResult writes them into the profile and marks whether it is the
 * logged-in user's own.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import activity.rx.ActivityFunc1
import org.json.JSONObject
import rx.Single
import rx.functions.Func1
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import javax.inject.Inject

/**
 * A user's public profile with its activity totals, from the API: the profile first, then the
 * totals for it.
 */
class UserProfileRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var userProfileMapper: UserProfileMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * isCurrentUser comes from comparing the profile's userId with the logged-in user's.
     */
    class Result(val userProfile: UserProfile, val isCurrentUser: Boolean)

    @Suppress("UNCHECKED_CAST")
    fun retrieve(userId: Int): Single<Result> =
        apiClient.execute(PathApiRequestGet("user/$userId/profile"))
            .map<UserProfile?> { userProfileMapper.mapJsonModel(it.resultAs(UserProfileJsonModel::class.java)) }
            .flatMap { ActivityFunc1(this, userId).call(it) as Single<Result> }

    /** The profile's activity totals; [period] 1 is all time. */
    fun retrieveDetails(profile: UserProfile, period: Int): Single<JSONObject> =
        apiClient.execute(PathApiRequestGet("user/${profile.userId}/stats", mapOf("period" to period)))
            .map { it.getResultObject() }

    /** Puts the totals into the profile; totals missing in the answer stay unknown. */
    inner class MergeIntoResult(private val profile: UserProfile) : Func1<JSONObject, Result> {
        override fun call(details: JSONObject): Result {
            // Each key missing from the answer sets its field to null. For example, {"kcal": 350}
            // gives caloriesBurned 350 and null for minutes, distance and fitness points.
            profile.caloriesBurned = details.optLongOrNull("kcal")
            profile.minutesOfExercise = details.optLongOrNull("min")
            profile.totalTraveled = details.optLongOrNull("km")
            profile.fitnessPoints = details.optLongOrNull("fitness_points")
            return Result(profile, profile.userId == userDetails.userId)
        }

        /**
         * has is checked first because optLong alone gives 0 for a missing key, which would read
         * as a real zero.
         */
        private fun JSONObject.optLongOrNull(key: String): Long? = if (has(key)) optLong(key) else null
    }
}
