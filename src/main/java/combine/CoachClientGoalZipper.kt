package combine

import rx.functions.Func2
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.domain.model.goal.Goal
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor.CoachClientGoal

/**
 * Joins the client's latest main-goal info with the goal whose id it holds (null when no offered
 * goal has it). The info is required: without one the zipped Single fails, and callers treat that
 * as "no goal set".
 */
class CoachClientGoalZipper(private val interactor: CoachClientGoalInteractor) : Func2<List<Goal>, Any?, CoachClientGoal> {

    override fun call(goals: List<Goal>, medicalInfo: Any?): CoachClientGoal {
        val info = medicalInfo as MedicalInfo? ?: throw NoSuchElementException("No main goal stored for the client")
        return interactor.run { CoachClientGoal(info, goals.firstOrNull { it.id.toString() == info.value }) }
    }
}
