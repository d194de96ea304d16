/*
 * Lists the nine parts of the profile that each have their own privacy setting, and pairs each
 * part with a title string and a description string. The order of the entries matters. The
 * settings screen builds its rows in this order and derives each row's click ids from the entry's
 * position, so reordering the entries changes which id belongs to which row.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A part of the profile with its own privacy setting, with its title and what it covers. */
enum class UserPrivacySettingsOption(val nameResId: Int, val descriptionResId: Int) {
    VISIBLE_NAME(R.string.privacy_option_visible_name, R.string.privacy_option_visible_name_description),
    FIT_PROFILE(R.string.privacy_option_fit_profile, R.string.privacy_option_fit_profile_description),
    PROFILE_POST_AND_FOLLOW(R.string.privacy_option_post_and_follow, R.string.privacy_option_post_and_follow_description),
    PROGRESS_PICTURES(R.string.privacy_option_progress_pictures, R.string.privacy_option_progress_pictures_description),
    NUTRITION_UPDATES_AWARDS(R.string.privacy_option_nutrition_updates_awards, R.string.privacy_option_nutrition_updates_awards_description),
    PROGRESS_CHALLENGES(R.string.privacy_option_achievements_challenges, R.string.privacy_option_achievements_challenges_description),
    FOLLOWERS_AND_FOLLOWING(R.string.privacy_option_followers, R.string.privacy_option_followers_description),
    ACTIVITY_UPDATES(R.string.privacy_option_activities, R.string.privacy_option_activities_description),
    LEADERBOARD(R.string.privacy_option_leaderboard, R.string.privacy_option_leaderboard_description)
}
