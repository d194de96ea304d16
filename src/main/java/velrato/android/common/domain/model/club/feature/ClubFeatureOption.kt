/*
 * Ties each club feature switch to the string stored for it, and turns a stored string back into
 * the option through fromKey. The stored strings follow no single pattern: most start with
 * "enable_", but VIEW_CREDITS, ACCOUNT_INFO, HIDE_GENDER and the NEO_HEALTH options don't, and
 * CLUB_FINDER is stored as "enable_club_picker". So a key can't be built from a constant's name.
 */
package velrato.android.common.domain.model.club.feature

/**
 * A feature a club can switch on or off. [key] is how it is stored in the club_feature table.
 */
enum class ClubFeatureOption(val key: String) {
    QR_CODES("enable_qrcodes"),
    COMMUNITY("enable_community"),
    CHALLENGES("enable_challenges"),
    PROGRESS_TRACKER("enable_progress_tracker"),
    ACTIVITY_CALENDAR("enable_activity_calendar"),
    TRAINING("enable_training"),
    CLUB_PLANS("enable_club_plans"),
    PLATFORM_PLANS("enable_platform_plans"),
    PLAN_CREATION("enable_plan_creation"),
    CUSTOM_HOME_SCREEN("enable_custom_homescreen"),
    COACHES_COACH_ALL("enable_coaches_coach_all"),
    NUTRITION("enable_nutrition"),
    EXTRA_CALORIES("enable_extra_calories"),
    CLUB_FINDER("enable_club_picker"),
    TOUCH_APP("enable_touch_app"),
    COACH_FINDER("enable_coach_finder"),
    QUESTIONNAIRES("enable_questionnaires"),
    VIEW_CREDITS("clients_can_view_credits"),
    ADMINISTRATION_MODULE("enable_administration_module"),
    SCHEDULE("enable_schedule"),
    CUSTOM_GOALS("enable_custom_goals"),
    ACCOUNT_INFO("feature_club_account_info"),
    HABITS("enable_habits"),
    APP_INTAKE_PERSONAL_INFO("enable_app_intake_personal_info"),
    HIDE_GENDER("hide_all_gender_options"),
    FITNESS_ON_DEMAND("enable_fitness_on_demand"),
    FITNESS_ON_DEMAND_FOR_NON_PRO_USERS("enable_fitness_on_demand_for_non_pro_users"),
    MINDVIBE("enable_mindvibe"),
    CLASS_SCHEDULE_DAY_VIEW("enable_class_schedule_day_view"),
    VIDEO_WORKOUTS("enable_video_workouts"),
    NEO_HEALTH_ONYX("neo_health_onyx"),
    NEO_HEALTH_GO("neo_health_go"),
    NEO_HEALTH_PULSE("neo_health_pulse");

    companion object {
        /**
         * Does an exact, case-sensitive match over all constants. A null or unknown key gives
         * null: "enable_club_finder" gives null, while "enable_club_picker" gives CLUB_FINDER.
         */
        fun fromKey(key: String?): ClubFeatureOption? = values().firstOrNull { it.key == key }
    }
}
