package velrato.android.common.presentation.navigation

import androidx.annotation.AnimRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Animations for Activity.overridePendingTransition: enterAnim runs on the opened screen, exitAnim
 * on the one it covers.
 */
enum class ActivityTransition(@AnimRes val enterAnim: Int, @AnimRes val exitAnim: Int) {
    PUSH_IN_FROM_RIGHT(R.anim.push_in_from_background_right, R.anim.push_out_to_left),
}
