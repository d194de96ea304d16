/*
 * Holds what the skills card needs between bus updates: the view, the current WelriNex and the bus
 * subscriptions. pause uses clear rather than unsubscribe, so the CompositeSubscription stays
 * usable and the card's next subscribe can add to it again.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.model.welrinex.CoachSkill
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import javax.inject.Inject

/** The skills the shown coach lists on the profile; no skills, no card. */
class CoachSkillsCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun show()
        fun hide()
        fun showSkills(skills: List<CoachSkill>)
    }

    @Inject lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View
    lateinit var welriNex: WelriNex

    val subscriptions = CompositeSubscription()

    fun pause() {
        subscriptions.clear()
    }
}
