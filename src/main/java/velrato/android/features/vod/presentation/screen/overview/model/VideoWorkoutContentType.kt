package velrato.android.features.vod.presentation.screen.overview.model

import androidx.annotation.StringRes
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Where a video comes from: the app's own on-demand catalogue or the club's videos. [type] names
 * it in analytics.
 */
enum class VideoWorkoutContentType(val type: String, @StringRes val titleResId: Int) {
    VOD_VIDEO("vod", R.string.video_workout_vod_title),
    CLUB_VIDEO("club", R.string.video_workout_club_title);

    /**
     * The Pro prompt for a Pro-only video: watching Pro workouts, for both kinds.
     */
    fun getProMessageType(): BecomeProController.BecomeProMessageType =
        BecomeProController.BecomeProMessageType.WORKOUT_VIEW
}
