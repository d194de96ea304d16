/*
 * Gives each navigation entry its drawable, an alternative drawable, a title string and the
 * analytics screen it reports. The entries are declared in a different order from the list
 * NavigationFabInteractor builds, so an entry's ordinal does not match its position in that list.
 * Callers choose between iconId and iconAlternativeId themselves.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

enum class NavigationItem(
        @DrawableRes val iconId: Int,
        @DrawableRes val iconAlternativeId: Int,
        @StringRes val titleId: Int,
        val analyticsScreen: AnalyticsScreen
) {
    SCHEDULE(R.drawable.ic_classes_icon, R.drawable.ic_classes_icon_alternative, R.string.join_class, AnalyticsScreen.SCHEDULE_OVERVIEW),
    WORKOUTS(R.drawable.ic_workouts_icon, R.drawable.ic_workouts_icon_alternative, R.string.plan_workout, AnalyticsScreen.WORKOUT_OVERVIEW),
    ACTIVITIES(R.drawable.ic_activities_icon, R.drawable.ic_activities_icon_alternative, R.string.log_activity, AnalyticsScreen.ACTIVITY_LIBRARY),
    PROGRESS(R.drawable.ic_progress_icon, R.drawable.ic_progress_icon_alternative, R.string.track_progress, AnalyticsScreen.PROGRESS_OVERVIEW),
    NUTRITION(R.drawable.ic_nutrition_icon, R.drawable.ic_nutrition_icon_alternative, R.string.log_food, AnalyticsScreen.FOOD_APP),
    QR_SCANNER(R.drawable.ic_qr_code_icon, R.drawable.ic_qr_code_icon_alternative, R.string.scan_qr_code, AnalyticsScreen.QR_SCANNER),
    /**
     * HEART_RATE, CHALLENGES and VIDEO_WORKOUT pass the same drawable twice, so choosing the
     * alternative icon shows no visible change for them.
     */
    HEART_RATE(R.drawable.ic_heart_rate_icon, R.drawable.ic_heart_rate_icon, R.string.track_heart_rate, AnalyticsScreen.HEART_RATE_MEASURE),
    CHALLENGES(R.drawable.ic_challenge, R.drawable.ic_challenge, R.string.challenge_join, AnalyticsScreen.CHALLENGE_OVERVIEW),
    VIDEO_WORKOUT(R.drawable.ic_pro_video_icon, R.drawable.ic_pro_video_icon, R.string.plan_video_workout, AnalyticsScreen.VIDEO_WORKOUT_OVERVIEW),
}
