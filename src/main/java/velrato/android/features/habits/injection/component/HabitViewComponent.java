/*
 * Injection entry points for the habit dialogs and widget views. Each method takes exactly one
 * view class: the two dialogs, the week view and the two overview widgets each have their own.
 */
package velrato.android.features.habits.injection.component;

import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog;
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog;
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget;
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget;
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView;

/** Injects the habit dialogs and widgets. */
public interface HabitViewComponent {
  void injectIntroductionDialog(HabitIntroductionDialog dialog);

  void injectCompletedDialog(HabitCompletedDialog dialog);

  void injectWeekWidgetView(HabitWeekWidgetView habitWeekWidgetView);

  void injectPlanOverviewWidget(HabitPlanOverviewWidget widget);

  void injectWeekOverviewWidget(HabitsWeekOverviewWidget widget);
}
