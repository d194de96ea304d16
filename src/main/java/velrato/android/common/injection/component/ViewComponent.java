/*
 * Declares one members-injection overload for each of eighteen shared view types. Implementations
 * receive the view and can only set its members, since each method returns nothing.
 */
package velrato.android.common.injection.component;

import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard;
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;
import velrato.android.common.presentation.widget.chip.BrandAwareChip;
import velrato.android.common.presentation.widget.circle.BrandAwareCircle;
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter;
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar;
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget;
import velrato.android.common.presentation.widget.fab.BrandAwareFab;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.loader.BrandAwareLoader;
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter;
import velrato.android.common.presentation.widget.settingscard.view.SettingsCard;
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar;

/** Injects the shared views; each app's view component serves these too. */
public interface ViewComponent {
  /**
   * Java picks the overload from the argument's static type, so a view passed as a type not listed
   * here does not compile unless cast to a listed one.
   */
  void inject(BrandAwareChip view);

  void inject(CircularProgressBar view);

  void inject(BrandAwareFab view);

  void inject(BrandAwareSwipeRefreshLayout view);

  void inject(BrandAwareSwitch view);

  void inject(BrandAwareToolbar view);

  void inject(BrandAwareRaisedButton view);

  void inject(BrandAwareRoundedButton view);

  void inject(ProgressCard view);

  void inject(BrandAwareCheckBox view);

  void inject(BrandAwareCircle view);

  void inject(BrandAwareCircledCharacter view);

  void inject(DaySelectorWidget view);

  void inject(BrandAwareImageView view);

  void inject(BrandAwareLoader view);

  void inject(SecondsCounter view);

  void inject(SettingsCard view);

  /**
   * Adding a shared view here means every implementing component must add a matching method.
   */
  void inject(BrandAwareTextView view);
}
