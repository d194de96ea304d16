/*
 * Answers feature-flag questions by reading shared preferences through VelratoAppBase.prefs on
 * every access, so each result reflects what is stored at that moment and nothing is cached. When
 * a key is absent, most flags fall back to a boolean resource read via booleanResource. Several
 * flags return true outright when the user has coaching features, and then the preference is not
 * read at all. The injected context and userDetails must be set before any getter that uses them
 * runs, or Kotlin throws an UninitializedPropertyAccessException.
 */
package velrato.android.common.domain.model.club

import android.content.Context
import android.text.TextUtils

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

/**
 * Contains all club features

 */
class ClubFeatures @Inject constructor() {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Like the other flags written as hasCoachingFeatures() || preference, the || short-circuits:
     * a coaching user gets true even when the stored preference is false, and the preference is
     * read only for other users.
     */
    val isChallengesEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_challenges", booleanResource(R.bool.feature_enable_challenges_default)))

    val isClubPlansEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_club_plans", booleanResource(R.bool.feature_enable_club_plans_default)))

    val isHabitsEnabled: Boolean
        get() {
            // The habits default is true only for a logged-out user whose resource default is
            // true, so a logged-in user with no stored key gets false.
            val habitsEnabledDefaultValue = !userDetails.isLoggedIn && booleanResource(R.bool.feature_enable_habits_default)

            // The Apple test account check is applied after the preference, so for that account
            // habits are off whatever is stored.
            return VelratoAppBase.prefs.getBoolean("feature.enable_habits", habitsEnabledDefaultValue) && !userDetails.isAppleTestAccount
        }

    val isPlatformPlansEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_platform_plans", booleanResource(R.bool.feature_enable_platform_plans_default)))

    val isQrCodesEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_qrcodes", booleanResource(R.bool.feature_enable_qrcodes_default))

    /**
     * Reads the compiled-in boolean resource through the injected context; here it supplies
     * defaults for preference keys that have not been stored yet.
     */
    fun booleanResource(id: Int): Boolean {
        return context.resources.getBoolean(id)
    }

    val isCustomHomescreenEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_custom_homescreen", false)

    /** Whether coaches of the club can send intake questionnaires. */
    val isQuestionnairesEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_questionnaires", false)

    val isCustomGoalsEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_custom_goals", false)

    val isScheduleEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_schedule", booleanResource(R.bool.feature_enable_schedule_default))

    val isActivityCalendarEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_activity_calendar", booleanResource(R.bool.feature_enable_activity_calendar_default)))

    val isClubPickerEnabled: Boolean
        get() {
            // Uses the enable_club_picker key but takes its default from the club-finder resource.
            return VelratoAppBase.prefs.getBoolean("feature.enable_club_picker", booleanResource(R.bool.feature_enable_club_finder_default))
        }

    val isCommunityEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_community", booleanResource(R.bool.feature_enable_community_default)))

    fun isFeatureEnabledByAnyClub(featureOption: ClubFeatureOption): Boolean {
        // Feature options are matched by their enum name against a stored string set; when the key
        // is absent, the empty default makes every option report false.
        val enabledFeatures = VelratoAppBase.prefs.getStringSet("club_features_enabled_by_any_club", emptySet())
        return enabledFeatures.contains(featureOption.name)
    }

    val isFitnessOnDemandEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_fitness_on_demand", !userDetails.isLoggedIn)

    val isFitnessOnDemandForNonProUsersEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_fitness_on_demand_for_non_pro_users", false)

    val isFreemiumCoaching: Boolean
        get() = VelratoAppBase.prefs.getBoolean("primary_club.is_freemium_coaching", false)

    val isHideAllGenderOptions: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.hide_all_gender_options", false)

    val isNonFitness: Boolean
        get() = VelratoAppBase.prefs.getBoolean("primary_club.is_nonfitness", false)

    val isNutritionEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_nutrition", booleanResource(R.bool.feature_enable_nutrition_default)))

    fun hasZallaFenAffiliateClubShopLink(): Boolean {
        // An absent key yields the empty default, so the method returns false both when nothing is
        // stored and when an empty link is stored.
        val link = VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link", "")
        return !TextUtils.isEmpty(link)
    }

    val isPlanCreationEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_plan_creation", booleanResource(R.bool.feature_enable_plan_creation_default)))

    val isProgressTrackerEnabled: Boolean
        get() = (userDetails.hasCoachingFeatures()
                || VelratoAppBase.prefs.getBoolean("feature.enable_progress_tracker", booleanResource(R.bool.feature_enable_progress_tracker_default)))

    val isScheduleDayViewEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_schedule_day_view", false)

    val isVideoWorkoutsEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("feature.enable_video_workouts", false)

    val isAnyPlanEnabled: Boolean
        get() = isClubPlansEnabled || isPlatformPlansEnabled || isPlanCreationEnabled

}
