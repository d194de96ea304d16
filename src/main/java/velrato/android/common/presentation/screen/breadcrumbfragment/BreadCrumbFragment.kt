package velrato.android.common.presentation.screen.breadcrumbfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One step of a step-by-step intake: a title, an optional subtitle and the step's own content.
 * The hosting screen owns the buttons; it asks the step to validate and to move on.
 */
abstract class BreadCrumbFragment : Fragment() {

    /** Set by the host for every new instance; steps report to it. */
    var listener: Listener? = null

    /** The host's next button, so a keyboard action can press it as the user would. */
    val nextButton: View
        get() = requireActivity().findViewById(R.id.primary_button)!!

    abstract fun getAnalyticsScreen(): AnalyticsScreen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bread_crumb, container, false)

    override fun onPause() {
        super.onPause()
        onExit()
    }

    override fun onDestroyView() {
        onCleanup()
        super.onDestroyView()
    }

    fun setTitle(@StringRes title: Int) {
        requireView().findViewById<TextView>(R.id.bread_crumb_title).setText(title)
    }

    fun setSubtitle(@StringRes subtitle: Int) {
        requireView().findViewById<TextView>(R.id.bread_crumb_subtitle).apply {
            setText(subtitle)
            setVisible()
        }
    }

    /** Replaces whatever content the step showed before. */
    fun setContentView(contentView: View) {
        requireView().findViewById<FrameLayout>(R.id.bread_crumb_content).apply {
            removeAllViews()
            addView(contentView)
        }
    }

    /** Whether the answer on screen may be accepted; steps without input always pass. */
    open fun validateInput(): Boolean = true

    /** The host accepted the answer after [validateInput]. */
    open fun onAnswerApproved() = onNextClicked()

    /** Steps that store their answer do so here before moving on. */
    open fun onNextClicked() = goToNextPage()

    /** Moves on without storing anything, as the host's skip button does. */
    open fun goToNextPage() {
        listener?.onFinishClicked()
    }

    /** The user left the intake before finishing it. */
    open fun deleteIntakeValues() = onBreadCrumbCancelled()

    open fun onBreadCrumbCancelled() {}

    open fun onPreviousClicked() {}

    open fun onBackButtonClicked() {
        onPreviousClicked()
        listener?.onBackPressed()
    }

    /** Called whenever the step goes out of sight. */
    open fun onExit() {}

    /** Called when the step's views are torn down. */
    open fun onCleanup() {}

    interface Listener {
        /** The answer on screen changed; the host checks [validateInput] again. */
        fun validateCurrentStep()

        /** The step is done: the host shows the next one or ends the intake. */
        fun onFinishClicked()

        fun onBackPressed()
    }
}
