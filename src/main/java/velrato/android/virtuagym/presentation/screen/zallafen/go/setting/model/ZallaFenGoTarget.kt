/*
 * Turns a stored target number into its kind and string resource; fromId treats any number not
 * listed here as STEPS.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.model

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** What the band's daily target counts. */
enum class ZallaFenGoTarget(val id: Int, val nameResId: Int) {
    STEPS(0, R.string.zallafen_go_target_steps),
    ACTIVE_MINUTES(1, R.string.zallafen_go_target_active_minutes);

    companion object {
        /**
         * Example: 1 gives ACTIVE_MINUTES, while 0, 5 or -1 give STEPS.
         */
        fun fromId(id: Int): ZallaFenGoTarget = values().firstOrNull { it.id == id } ?: STEPS
    }
}
