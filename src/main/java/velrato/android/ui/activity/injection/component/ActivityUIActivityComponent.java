package velrato.android.ui.activity.injection.component;

import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity;

/** Injects the activity UI module's screens; the app's activity component serves it. */
public interface ActivityUIActivityComponent {
  void inject(ActivityHistoryActivity activity);
}
