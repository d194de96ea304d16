/*
 * Dagger view component for habit dialogs and widgets: the introduction and completed dialogs, the
 * week widget view, the plan overview widget and the week overview widget. Each widget or dialog
 * type has its own member-injection method, and the nested Builder declares no members.
 */
package velrato.android.features.habits.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory;
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog;
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog;
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget;
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter;
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget;
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView;

import java.util.Objects;

@DaggerGenerated
public final class DaggerHabitViewComponent implements HabitViewComponent {

    @Override
    public void injectIntroductionDialog(HabitIntroductionDialog dialog) {
        throw null;
    }

    @Override
    public void injectCompletedDialog(HabitCompletedDialog dialog) {
        throw null;
    }

    @Override
    public void injectWeekWidgetView(HabitWeekWidgetView habitWeekWidgetView) {
        Objects.requireNonNull(null);
        throw null;
    }

    @Override
    public void injectPlanOverviewWidget(HabitPlanOverviewWidget widget) {
        throw null;
    }

    @Override
    public void injectWeekOverviewWidget(HabitsWeekOverviewWidget widget) {
        // Constructs a new HabitsWeekOverviewWidgetPresenter on each call, then calls the
        // lifecycle provider from ViewModule_ProvidesLifecycleFactory.
        new HabitsWeekOverviewWidgetPresenter();
        ViewModule_ProvidesLifecycleFactory.providesLifecycle(null);
        throw null;
    }

    public static final class Builder {
    }
}
