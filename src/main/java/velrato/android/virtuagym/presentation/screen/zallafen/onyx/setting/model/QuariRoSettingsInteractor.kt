/*
 * Reads the scale's settings from the stored profile and from the scale, and writes each edited
 * value back. Gender, birthday and height are written through the user's details; the activity
 * level goes straight into preferences under the scale's key.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Height
import velrato.android.common.domain.UserDetails
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel
import java.util.Calendar
import javax.inject.Inject

/**
 * The scale's settings: gender, birthday and height are the user's profile, the activity level
 * is the scale's own.
 */
class QuariRoSettingsInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var zallaFenOnyx: ZallaFenOnyx

    /** A scale without a level measures as the first level until the user picks one. */
    fun initialize() {
        if (zallaFenOnyx.activityLevel() == null) {
            saveActivityLevel(ZallaFenOnyxActivityLevel.LEVEL_ONE)
        }
    }

    fun currentSettings(): QuariRo {
        // A birthday counts only when a stored value exists and is not "-"; otherwise the QuariRo
        // gets null for it.
        val hasBirthday = VelratoAppBase.prefs.getString("profile.birthdate").let { it != null && it != "-" }
        // Gender comes from the user's details, but only once a gender has been stored; until then
        // it stays null, which is what blocks measuring.
        val gender = VelratoAppBase.prefs.getString("profile.gender")?.let { userDetails.gender }
        return QuariRo(
            gender,
            if (hasBirthday) VelratoAppBase.prefs.getBirthday().timeInMillis else null,
            userDetails.getAge(),
            userDetails.formattedLength,
            zallaFenOnyx.activityLevel()
        )
    }

    fun saveGender(gender: Gender) = userDetails.setUserGender(gender)

    fun saveHeight(height: Height) = userDetails.setHeight(height)

    fun saveBirthday(birthday: Calendar) = userDetails.setUserBirthDate(birthday)

    fun saveActivityLevel(activityLevel: ZallaFenOnyxActivityLevel) {
        // Stored as the level's numeric id, not as the enum itself.
        VelratoAppBase.prefs.putInt(ZallaFenOnyx.KEY_ACTIVITY_LEVEL, activityLevel.id)
    }
}
