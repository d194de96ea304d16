package velrato.android.ui.activity.presentation.screen.training.onboarding.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import javax.inject.Inject

/**
 * The onboarding shown before the training details the first time: it explains the list's
 * gestures, then has the user choose a display density, which its screen stores.
 */
class TrainingDetailsOnboardingPresenter @Inject constructor() : Presenter() {

    interface View {
        /** The density chosen on the screen. */
        val displayDensity: DisplayDensity

        fun goToNextStep()

        /** Closes the density step once the choice is stored. */
        fun finishDisplayDensity()
    }

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    lateinit var view: View

}
