/*
 * Rx callback that loads intake data into an IntakePresenter and its view. The kind value picks
 * the payload type. Kind 0 takes a MedicalInfo, stores it on the presenter and shows its goal
 * description. Any other kind takes a pair of all goals and the client's main goal, stores the
 * main goal and a filtered option list on the presenter, then sets the options, the selected
 * position and the main-goal text on the view.
 */
package app.coaching2;

import android.util.Pair;

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo;
import velrato.android.common.domain.model.goal.Goal;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.functions.Action1;

public final class IntakeUpdateAction implements Action1 {
    /**
     * 0 selects the medical-info branch; every other value selects the goals branch.
     */
    public final int kind;
    public final IntakePresenter presenter;

    public IntakeUpdateAction(IntakePresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void call(Object obj) {
        switch (kind) {
            case 0:
                IntakePresenter intakePresenter = this.presenter;
                MedicalInfo medicalInfo = (MedicalInfo) obj;
                intakePresenter.extraInfo = medicalInfo;
                // A null MedicalInfo is stored as is, and the view gets a null description.
                String description = medicalInfo != null ? medicalInfo.goalDescription : null;
                intakePresenter.view.setMainGoalDescription(description);
                return;
            default:
                IntakePresenter goalsPresenter = presenter;
                Pair<List<Goal>, CoachClientGoalInteractor.CoachClientGoal> pair = (Pair) obj;
                Objects.requireNonNull(goalsPresenter);
                CoachClientGoalInteractor.CoachClientGoal coachClientGoal = pair.second;
                goalsPresenter.mainGoal = coachClientGoal;
                ArrayList<Goal> goalOptions = new ArrayList<>();
                // Keeps active goals plus the main goal even when it is inactive, matched by id;
                // e.g. A active, B inactive and main, C inactive give options A, B.
                for (Goal goal : pair.first) {
                    boolean isMainGoal = true;
                    if (coachClientGoal == null || coachClientGoal.goal == null || goal.id != coachClientGoal.goal.id) {
                        isMainGoal = false;
                    }
                    if (goal.active || isMainGoal) {
                        goalOptions.add(goal);
                    }
                }
                goalsPresenter.goals = goalOptions;
                goalsPresenter.view.setGoalOptions(goalOptions);
                boolean hasMainGoal = (coachClientGoal == null || coachClientGoal.goal == null) ? false : true;
                if (hasMainGoal) {
                    Goal selectedGoal = coachClientGoal.goal;
                    // The position is one-based so 0 can mean no selection; if indexOf finds
                    // nothing it returns -1, which gives 0.
                    goalsPresenter.view.setSelectedMainGoal(goalsPresenter.goals.indexOf(selectedGoal) + 1);
                    goalsPresenter.view.setMainGoalText(selectedGoal.name);
                    return;
                }
                // With no main goal, or one whose goal is null, the selection resets to 0 and the
                // text is cleared.
                goalsPresenter.view.setSelectedMainGoal(0);
                goalsPresenter.view.clearMainGoalText();
                return;
        }
    }
}
