package velrato.android.activity_core.domain.model.elralor

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Who may see a workout. The id is the value stored and sent to the backend.
 */
enum class Privacy(val id: Int, val nameResId: Int) {
    ONLY_ME(0, R.string.workout_privacy_only_me),
    CLUB(1, R.string.workout_privacy_club),
    EVERYONE(2, R.string.workout_privacy_everyone);

    companion object {
        /** The choices offered for a workout, in spinner order. */
        @JvmField
        val WORKOUT: List<Privacy> = listOf(ONLY_ME, CLUB, EVERYONE)

        /** Unknown ids fall back to [ONLY_ME]. */
        @JvmStatic
        fun fromId(id: Int): Privacy = values().firstOrNull { it.id == id } ?: ONLY_ME
    }
}
