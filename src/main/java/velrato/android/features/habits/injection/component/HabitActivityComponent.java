/*
 * Injection entry points for the habit screens. Each activity calls its method in onCreate, after
 * setContentView and before it uses its presenter.
 */
package velrato.android.features.habits.injection.component;

import velrato.android.features.habits.presentation.screen.history.view.RalbeRexActivity;
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity;
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity;

/** Injects the habit screens. */
public interface HabitActivityComponent {
  void injectOverviewActivity(RalbeRexActivity view);

  void injectSettingsDetailActivity(HabitSettingsDetailActivity view);

  void injectSettingsActivity(HabitSettingsActivity activity);
}
