package velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.model

import velrato.android.common.data.Gender
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel

/**
 * What the scale computes its values from: the user's gender, birthday (milliseconds, null when
 * not known), age, height and activity level.
 */
class QuariRo(
    val gender: Gender?,
    val birthday: Long?,
    val age: Int,
    val heightFormatted: String,
    val activityLevel: ZallaFenOnyxActivityLevel?
)
