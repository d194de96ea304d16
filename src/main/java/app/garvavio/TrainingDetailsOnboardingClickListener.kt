/*
 * Handles clicks on the training-details onboarding screen through the activity's presenter.
 * Action 0 advances to the next step. Any other value saves the display density chosen on the
 * view, then finishes that step.
 */
package app.garvavio

import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity

class TrainingDetailsOnboardingClickListener(
    private val activity: TrainingDetailsOnboardingActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val presenter: TrainingDetailsOnboardingPresenter = activity.presenter
                presenter.view.goToNextStep()
                return
            }
            else -> {
                val presenter: TrainingDetailsOnboardingPresenter = activity.presenter
                // Fails early when the interactor has not been injected yet
                presenter.displayDensityInteractor
                var selectedDisplayDensity: DisplayDensity = presenter.view.displayDensity

                // The saved value is the density's numeric id under the user-settings key. It is
                // written before finishDisplayDensity is called.
                VelratoAppBase.prefs.putInt("usersettings.activity_list_item_display_density_option", selectedDisplayDensity.id)
                presenter.view.finishDisplayDensity()
                return
            }
        }
    }
}
