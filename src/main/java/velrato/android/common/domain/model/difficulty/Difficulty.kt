package velrato.android.common.domain.model.difficulty

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The level of an exercise or workout; [id] is the level id the api and database use.
 */
enum class Difficulty(val id: Int, val titleResId: Int) {
    BEGINNER(1, R.string.level_beginner),
    INTERMEDIATE(2, R.string.level_intermediate),
    ADVANCED(3, R.string.level_advanced);

    companion object {
        /** The level with [id]; an unknown id gives BEGINNER. */
        @JvmStatic
        fun fromId(id: Int): Difficulty = values().firstOrNull { it.id == id } ?: BEGINNER
    }
}
