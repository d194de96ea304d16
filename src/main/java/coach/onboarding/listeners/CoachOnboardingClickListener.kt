/*
 * Handles the two onboarding buttons of CoachOnboardingActivity and reaches all state through its
 * presenter. Kind 0 reports the register action and then asks for the next step over the shared
 * bus; any other kind steps back or leaves for home.
 */
package coach.onboarding.listeners

import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity

internal class CoachOnboardingClickListener(private val activity: CoachOnboardingActivity,
                                            private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.presenter.onRegisterNewCoachClicked()
                // Emits null as a bare signal, after the presenter has been notified.
                RegisterNewCoachBus.sRequestNextStep.onNext(null)
            }
            else -> {
                // Going back raises stepsBack by one and shows that step. Once stepsBack equals
                // the last page, the click opens home instead.
                val presenter: CoachOnboardingPresenter = activity.presenter
                // The test is !=, not <, so home opens only when stepsBack lands exactly on the
                // last page index.
                if (presenter.stepsBack != presenter.view.getLastPageIndex()) {
                    presenter.stepsBack++
                    presenter.view.setCurrentStep(presenter.stepsBack)
                } else {
                    presenter.navigator.openHome()
                }
            }
        }
    }
}
