/*
 * An intake step that asks the training goal from a list fetched by the goal interactor. The radio
 * buttons appear only when the fetch answers; each keeps its goal id as its tag, and the one
 * matching the stored id starts checked. onNextClicked stores the checked id, cancelling the
 * intake removes it, and cleanup drops the fetch.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.goal

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/** Asks the training goal among the club's goals; the pick is kept for the plan that follows. */
class GoalIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    private lateinit var options: RadioGroup
    private val subscriptions = CompositeSubscription()

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_GOAL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_goal_title)

        val contentView = View.inflate(context, R.layout.fragment_intake_options, null)
        setContentView(contentView)
        options = contentView.findViewById(R.id.intake_options)
        // Attached before the goals arrive, so checking the stored goal while adding it also asks
        // for validation.
        options.setOnCheckedChangeListener { _, _ -> listener?.validateCurrentStep() }

        // Read now, before the asynchronous fetch, and passed along so the preselection matches
        // what was stored when the view was made.
        val selectedId = VelratoAppBase.prefs.getInt(GoalRetrieveInteractor.KEY_SELECTED_GOAL, GoalRetrieveInteractor.NO_GOAL)
        subscriptions.add(
            goalRetrieveInteractor.retrieveGoals()
                .applyDefaultSchedulers()
                .subscribe({ goals -> showGoals(goals, selectedId) }, { Logger.logException(it) })
        )
    }

    private fun showGoals(goals: List<Goal>, selectedId: Int) {
        // The answer can arrive after the view is gone; then nothing is added.
        if (view == null) return
        // Inactive goals are left out, so a stored id of an inactive goal checks nothing and the
        // step stays invalid until the user picks one.
        goals.filter { it.active }.forEach { goal ->
            options.addView(RadioButton(context).apply {
                id = View.generateViewId()
                tag = goal.id
                text = goal.name
                isChecked = goal.id == selectedId
            })
        }
        // Also covers the case where no button was checked, so the step's state follows the new
        // list.
        listener?.validateCurrentStep()
    }

    override fun validateInput(): Boolean = selectedGoalId() != null

    override fun onNextClicked() {
        selectedGoalId()?.let { VelratoAppBase.prefs.putInt(GoalRetrieveInteractor.KEY_SELECTED_GOAL, it) }
        goToNextPage()
    }

    override fun onBreadCrumbCancelled() {
        VelratoAppBase.prefs.remove(GoalRetrieveInteractor.KEY_SELECTED_GOAL)
    }

    override fun onCleanup() {
        subscriptions.clear()
    }

    private fun selectedGoalId(): Int? =
        options.findViewById<RadioButton>(options.checkedRadioButtonId)?.tag as Int?
}
