/*
 * Shows the presenter's skill list as a ChipGroup built in code, under a title taken from
 * resources. inject links the presenter to this card, and subscribe hooks a PresenterCallback for
 * the presenter onto the coach details bus. The presenter then drives show, hide and showSkills.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import groups.PresenterCallback
import velrato.android.coaching.domain.model.welrinex.CoachSkill
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A coach's skills as chips; filled from the coach details bus. */
class CoachSkillsCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), CoachSkillsCardPresenter.View {

    @Inject lateinit var presenter: CoachSkillsCardPresenter

    private lateinit var chipGroup: ChipGroup

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        chipGroup = ChipGroup(context)
        setContentView(chipGroup)
        setTitle(R.string.coach_skills_title)
    }

    override fun subscribe() {
        // Cleared first, so a repeated subscribe keeps a single bus subscription.
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.coachDetailsBus.subscribe(PresenterCallback(presenter)))
    }

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }

    override fun showSkills(skills: List<CoachSkill>) {
        // Old chips are removed first, so each call replaces the list rather than adding to it.
        chipGroup.removeAllViews()
        skills.forEach { skill ->
            chipGroup.addView(Chip(context).apply {
                setText(skill.nameResId)
                // The chips are for display only and do not react to taps.
                isClickable = false
            })
        }
    }
}
