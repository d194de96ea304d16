/*
 * Updates the training-details onboarding activity when run. Action 0 switches the step title and
 * description to the swipe-actions texts. Any other value asks the activity to show its next step.
 */
package app.garvavio

import android.view.View
import android.widget.TextView
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class TrainingDetailsOnboardingRunnable(
    private val callback: TrainingDetailsOnboardingActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        var activity = callback
        when (action) {
            // Both ids must resolve to TextViews in the activity's layout. Otherwise the casts
            // throw.
            0 -> {
                (activity.findViewById<View>(R.id.step_title) as TextView).setText(R.string.training_detail_onboarding_swipe_actions_title)
                (activity.findViewById<View>(R.id.step_description) as TextView).setText(R.string.training_detail_onboarding_swipe_actions_description)
                return
            }
            else -> {
                activity.showNextStep()
                return
            }
        }
    }
}
