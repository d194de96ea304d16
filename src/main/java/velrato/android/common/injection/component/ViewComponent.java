package velrato.android.common.injection.component;

import velrato.android.common.presentation.widget.chip.BrandAwareChip;
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar;
import velrato.android.common.presentation.widget.fab.BrandAwareFab;
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar;

/** Injects the shared views; each app's view component serves these too. */
public interface ViewComponent {
  void inject(BrandAwareChip view);

  void inject(CircularProgressBar view);

  void inject(BrandAwareFab view);

  void inject(BrandAwareSwipeRefreshLayout view);

  void inject(BrandAwareSwitch view);

  void inject(BrandAwareToolbar view);
}
