package velrato.android.ui.activity.injection.component;

import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment;
import velrato.android.ui.activity.presentation.screen.musclegroups.ActivityMuscleGroupsFragment;

/** Injects the activity UI module's fragments; the app's fragment component serves it. */
public interface ActivityUIFragmentComponent {
  void inject(FilterMuscleGroupBottomSheetFragment fragment);

  void inject(ActivityMuscleGroupsFragment fragment);
}
