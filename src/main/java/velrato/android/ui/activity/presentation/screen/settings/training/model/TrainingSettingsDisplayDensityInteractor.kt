package velrato.android.ui.activity.presentation.screen.settings.training.model

import velrato.android.common.VelratoAppBase
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import javax.inject.Inject

/**
 * Reads and stores the display density the user chose for the diary day list. Until one is chosen
 * (in the training details onboarding or the training settings) the density is null.
 */
class TrainingSettingsDisplayDensityInteractor @Inject constructor() {

    fun getDisplayDensity(): DisplayDensity? =
        DisplayDensity.fromId(VelratoAppBase.prefs.getInt(PREF_KEY, -1))

    fun setDisplayDensity(displayDensity: DisplayDensity) {
        VelratoAppBase.prefs.putInt(PREF_KEY, displayDensity.id)
    }

    companion object {
        const val PREF_KEY = "usersettings.activity_list_item_display_density_option"
    }
}
