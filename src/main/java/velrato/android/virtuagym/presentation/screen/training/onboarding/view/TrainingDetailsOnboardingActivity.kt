/*
 * Steps through a short onboarding before the training details. The step counter starts at 0,
 * where animateGesture loops the long-press circle, and each showNextStep raises it: first hiding
 * the circle, then swapping the texts for the density selector and the Done button. The presenter
 * reaches this activity through goToNextStep and finishDisplayDensity, and the selector's choice
 * lands in displayDensity, which the presenter can read through its View.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.animation2.UiUpdateRunnable
import app.garvavio.TrainingDetailsOnboardingClickListener
import app.garvavio.TrainingDetailsOnboardingRunnable
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Shown before the training details the first time: the long-press and swipe gestures of the
 * list, then the choice of a display density. Afterwards the training details it was opened for
 * ("extra_forward_intent") follow.
 */
class TrainingDetailsOnboardingActivity : BaseActivity(), TrainingDetailsOnboardingPresenter.View {

    @Inject
    lateinit var presenter: TrainingDetailsOnboardingPresenter

    /**
     * 0 while the long press shows, 1 for the swipe step, 2 or more for the density choice.
     */
    private var step = 0

    override var displayDensity: DisplayDensity = DisplayDensity.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_details_onboarding)
        Injector.getActivityComponent(this).inject(this)
        // The presenter gets its view before any listener below can fire.
        presenter.view = this

        findViewById<ActivityListDisplayDensitySelectorView>(R.id.display_density_selector).setListener(object : ActivityListDisplayDensitySelectorView.Listener {
            override fun onDisplayDensitySelected(displayDensity: DisplayDensity) {
                this@TrainingDetailsOnboardingActivity.displayDensity = displayDensity
            }

            override fun onPickerOpened() = Unit

            override fun onPickerClosed() = Unit
        })
        findViewById<Button>(R.id.next_button).setOnClickListener(TrainingDetailsOnboardingClickListener(this, 0))
        findViewById<Button>(R.id.done_button).setOnClickListener(TrainingDetailsOnboardingClickListener(this, 1))
        animateGesture()
    }

    /** The circle of the long press grows and fades, then starts again while that step shows. */
    private fun animateGesture() {
        val circle = findViewById<View>(R.id.gesture_long_press_circle)
        // Back to full size and opacity before each round, so every loop starts from the same
        // state.
        circle.scaleX = 1f
        circle.scaleY = 1f
        circle.alpha = 1f
        // Posting defers the next round to the view's message queue instead of recursing at once.
        // The step check ends the loop once showNextStep has moved on.
        circle.post(UiUpdateRunnable(this) { if (step == 0) animateGesture() })
    }

    override fun goToNextStep() {
        findViewById<View>(R.id.step_title).post(TrainingDetailsOnboardingRunnable(this, 1))
    }

    /** Long press, then swipe actions, then the density choice. */
    fun showNextStep() {
        step++
        when (step) {
            1 -> {
                // Step 1 drops the long-press circle; its loop stops by itself at the next step
                // check.
                findViewById<View>(R.id.gesture_long_press_circle).gone()
                findViewById<View>(R.id.step_title).post(TrainingDetailsOnboardingRunnable(this, 0))
            }
            else -> {
                findViewById<TextView>(R.id.step_title).setText(R.string.training_onboarding_density_title)
                findViewById<TextView>(R.id.step_description).setText(R.string.training_onboarding_density_description)
                findViewById<View>(R.id.next_button).gone()
                findViewById<View>(R.id.display_density_selector).visible()
                findViewById<View>(R.id.done_button).visible()
            }
        }
    }

    override fun finishDisplayDensity() {
        @Suppress("DEPRECATION")
        (intent.getParcelableExtra<Intent>("extra_forward_intent"))?.let { startActivity(it) }
        finish()
    }
}
