package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The intake's step bar: one unit per step, filled up to the step shown. */
class OnboardingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, 0, android.R.style.Widget_Material_ProgressBar_Horizontal) {

    var amountOfSteps: Int
        get() = max
        set(value) {
            max = value
        }
}
