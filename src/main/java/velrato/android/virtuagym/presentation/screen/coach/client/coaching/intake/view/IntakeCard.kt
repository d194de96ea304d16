/*
 * Shows a read-only intake summary on a card, and its header edit action opens EditIntakeActivity.
 * The card registers itself as the IntakePresenter's view, so the same callbacks that fill the
 * edit form toggle labels here instead. The main goal shows either as a single tag or as a no-goal
 * text, and the description is re-anchored below whichever one is visible. The questionnaire state
 * shows as filled in or pending. The spinner callbacks do nothing.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.flexbox.FlexboxLayout

import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.addTag
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class IntakeCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), IntakePresenter.IntakeView {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    @Inject lateinit var presenter: IntakePresenter

    /**
     * This has to happen before initView, which reads the lateinit presenter.
     */
    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initView() {
        var contentView = View.inflate(context, R.layout.widget_intake_card, null)
        setContentView(contentView)

        val addString = resources.getString(R.string.menu_edit)
        setHeaderAction(addString) {
            // No extras are passed, because the activity loads its own data in onResume.
            context.startActivity(Intent(context, EditIntakeActivity::class.java))
        }
        setTitle(resources.getString(R.string.intake))
        // The card starts in the pending state until the presenter reports otherwise.
        setMandatoryQuestionnaire(false)

        presenter.view = this
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun showQuestionnaireSection() {
        val formLabel = findViewById<TextView>(R.id.forms_label)
        formLabel.setVisible()
        val mandatoryQuestionnaireLabel = findViewById<TextView>(R.id.mandatory_intake_label)
        mandatoryQuestionnaireLabel.setVisible()
        val mandatoryQuestionnaireValue = findViewById<TextView>(R.id.mandatory_intake_value)
        mandatoryQuestionnaireValue.setVisible()
    }

    override fun getSelectedGoalPosition(): Int {
        // -1 signals that the card has no goal selector to read from.
        return -1
    }

    override fun setGoalOptions(goalOptions: List<Goal>) {
    }

    override fun setSelectedMainGoal(newPos: Int) {
    }

    /**
     * This hides the goal holder, shows the no-goal text, and moves the description's top
     * constraint under that text so it does not hang off a gone view.
     */
    override fun showMainGoalEditor() {
        val holder = findViewById<FlexboxLayout>(R.id.main_goal_holder)
        holder.setGone()
        val noGoal = findViewById<TextView>(R.id.main_goal_no_goal)
        noGoal.setVisible()
        (findViewById<TextView>(R.id.main_goal_description).layoutParams as ConstraintLayout.LayoutParams).topToBottom =
            R.id.main_goal_no_goal
    }

    override fun setMainGoalDescription(description: String?) {
        // Null and empty descriptions both hide the description view.
        if (!description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.main_goal_description).text = description
            findViewById<TextView>(R.id.main_goal_description).setVisible()
        } else {
            findViewById<TextView>(R.id.main_goal_description).setGone()
        }
    }

    override fun setMainGoalText(text: String) {
        findViewById<TextView>(R.id.main_goal_no_goal).setGone()
        val holder = findViewById<FlexboxLayout>(R.id.main_goal_holder)
        // Clearing first keeps exactly one goal tag when the presenter calls this again.
        holder.removeAllViews()
        findViewById<FlexboxLayout>(R.id.main_goal_holder).addTag(text)
        findViewById<FlexboxLayout>(R.id.main_goal_holder).setVisible()
        (findViewById<TextView>(R.id.main_goal_description).layoutParams as ConstraintLayout.LayoutParams).topToBottom =
            R.id.main_goal_holder
    }

    override fun onDetachedFromCard() {}

    override fun setMandatoryQuestionnaire(isSet: Boolean) {
        // Filled in uses the positive color, and pending uses the warning color.
        if (isSet) {
            findViewById<TextView>(R.id.mandatory_intake_value)
                .setText(resources.getString(R.string.filled_in))
            findViewById<TextView>(R.id.mandatory_intake_value).setTextColor(resources.getColor(R.color.positive))
        } else {
            findViewById<TextView>(R.id.mandatory_intake_value)
                .setText(resources.getString(R.string.pending))
            findViewById<TextView>(R.id.mandatory_intake_value).setTextColor(resources.getColor(R.color.warning))
        }
    }
}
