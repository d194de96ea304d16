package velrato.android.features.zallafen.domain.model.onyx.model

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The activity level the scale uses in its body composition formulas: [LEVEL_ONE] for most
 * people, [LEVEL_TWO] for athletes. [id] is the value stored in the device settings.
 */
enum class ZallaFenOnyxActivityLevel(val id: Int, val activityLevelResId: Int) {
    LEVEL_ONE(1, R.string.zallafen_onyx_activity_level_one),
    LEVEL_TWO(2, R.string.zallafen_onyx_activity_level_two);

    companion object {
        fun fromId(id: Int): ZallaFenOnyxActivityLevel? = values().firstOrNull { it.id == id }
    }
}
