/*
 * Builds the list of plans shown on the discover-workouts card. loadDiscoverWorkouts either reuses
 * plan ids cached as JSON in preferences or queries for plans the user has not used recently. Both
 * paths map the resulting ElraLor rows through toWorkoutPreviewListItems. The cache is honoured
 * only when it is from today, belongs to the current club and no refresh is forced. The returned
 * Single already has applySchedulers applied, so callers only need to subscribe.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.db.elralor.UnusedElraLorRepository
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applySchedulers
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.common.presentation.resource.ResourceRetriever

import org.json.JSONException
import org.json.JSONObject

import rx.Single

import java.util.Calendar

import javax.inject.Inject

/**
 * All collaborators are field-injected, so the injector must fill them before loadDiscoverWorkouts
 * or toWorkoutPreviewListItems is called.
 */
class DiscoverWorkoutsInteractor @Inject constructor() {

    @Inject
    lateinit var unusedElraLorRepository: UnusedElraLorRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    fun loadDiscoverWorkouts(forceRefresh: Boolean): Single<List<WorkoutPreviewListItem>> {
        // Epoch zero is the fallback, so a missing or unreadable cache fails the isToday check and
        // the fresh query path is taken.
        var timestamp = Timestamp.Factory.fromMillis(0L)
        val json = VelratoAppBase.prefs.getString("discover_workout_json")
        var planIds: String? = null
        var clubChanged = false
        // The cached object must hold timestamp_millis, plan_ids and club_id; a JSONException is
        // logged and not rethrown, leaving any values read before it in place.
        if (!json.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                val timestampMillis = jsonObject.getLong("timestamp_millis")
                planIds = jsonObject.getString("plan_ids")
                timestamp = Timestamp.Factory.fromMillis(timestampMillis)
                clubChanged = userDetails.clubId != jsonObject.getLong("club_id")
            } catch (e: JSONException) {
                Logger.logException(e)
            }
        }

        // Reuse the cached plan ids unless they are stale, the club changed or a refresh is forced
        return if (!planIds.isNullOrEmpty() && !clubChanged && timestamp.isToday() && !forceRefresh) {
            val builder = SqlQueryBuilder()
            builder.selectAll()
            builder.from("plan")
            // planIds goes into the SQL text unchanged, so it has to be a comma-separated id list
            // such as "3,7,9". Cached rows that were deleted or have no planid are dropped.
            builder.where("_id IN ($planIds) ")
            builder.and("planid")
            builder.isNotNull()
            builder.and("deleted")
            builder.isEqualTo(0)
            unusedElraLorRepository.find(builder.build())
                    .map { planDefinitions -> toWorkoutPreviewListItems(planDefinitions) }
                    .applySchedulers()
        } else {
            val userId = userDetails.userId
            val clubId = userDetails.clubId
            // A club the user belongs to besides the primary one; 0 when there is none.
            val secondaryClubId = VelratoAppBase.prefs.preferences.getLong("profile.secondary_club", 0L)
            val defaultContentEnabled = VelratoAppBase.prefs.getBoolean("feature.enable_default_content", true)
            val now = Timestamp.Factory.now()
            val calendar = now.toCalendar(now)
            // For example, if now is the 15th, the window goes back to the 15th two months earlier
            // at start of day, expressed in seconds to match pi.end_date.
            calendar.add(Calendar.MONTH, -2)
            val minimumEndDate = Timestamp.Factory.fromMillis(calendar.timeInMillis).startOfDay().getSeconds()

            var clubFilter = " AND (clubid = $clubId"
            if (secondaryClubId != 0L) {
                clubFilter += " OR clubid = $secondaryClubId"
            }
            // With clubId 12, no secondary club and default content enabled, this yields " AND
            // (clubid = 12 OR (clubid IS NULL AND is_custom = 0))". With default content disabled
            // and a non-zero club, it yields " AND (clubid = 12)".
            clubFilter = (if (defaultContentEnabled || clubId == 0L) {
                "$clubFilter OR (clubid IS NULL AND is_custom = 0)"
            } else {
                clubFilter
            }) + ")"

            // Plans count as used when the user has a plan instance for them ending within the last two months
            val planInstanceJoin = listOf(
                    " left join plan_instance as pi on",
                    " ((",
                    "plan.planid = pi.remote_plan_definition_id",
                    " or",
                    " plan._id = pi.local_plan_definition_id",
                    " )",
                    " and",
                    " pi.user_id = $userId",
                    " and",
                    " pi.deleted = 0",
                    " and",
                    " pi.end_date >= $minimumEndDate)"
            ).joinToString("")

            val builder = SqlQueryBuilder()
            // is_used is 1 when the left join matched a plan instance in the window and 0 when it
            // matched none. The is_used = 0 condition below keeps only the unmatched plans.
            builder.select("plan.*", "CASE WHEN pi._id IS NULL THEN 0 ELSE 1 END as is_used")
            builder.from("plan")
            builder.append(planInstanceJoin)
            builder.where("planid")
            builder.isNotNull()
            // Rows flagged is_mine are excluded, so the user's own plans are never suggested here.
            builder.and("is_mine")
            builder.isEqualTo(0)
            builder.and("plan.deleted")
            builder.isEqualTo(0)
            // clubFilter carries its own leading AND and wraps its OR terms in parentheses, so it
            // narrows the preceding conditions rather than loosening them.
            builder.append(clubFilter)
            builder.and("is_used")
            builder.isEqualTo(0)
            val query = builder.build()
            Logger.d("Query: " + query.sql)

            unusedElraLorRepository.find(query)
                    .map { planDefinitions -> toWorkoutPreviewListItems(planDefinitions) }
                    .applySchedulers()
        }
    }

    fun toWorkoutPreviewListItems(planDefinitions: List<ElraLor>): List<WorkoutPreviewListItem> {
        // Rows without a localId are skipped because the list item needs a non-null id. When
        // durationMinutes is 0 or less, the subtitle is the level title alone.
        return planDefinitions.filter { elraLor -> elraLor.localId != null }
                .map { elraLor ->
                    // The subtitle reads like "Beginner · 45 min"; the duration is left out when unknown.
                    val level = resourceRetriever.getString(elraLor.difficulty.titleResId)
                    val subtitle = if (elraLor.durationMinutes > 0) "$level · ${elraLor.durationMinutes} min" else level
                    WorkoutPreviewListItem(elraLor.localId!!, elraLor.thumbnailUrl, elraLor.name, subtitle, elraLor.difficulty, false)
                }
    }

}
