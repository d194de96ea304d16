/*
 * Declares six members-injection methods, one per shared activity;
 * CommonInjector.getActivityComponent returns this type, and a caller passes an activity to its
 * method to have that activity's injected fields set.
 */
package velrato.android.common.injection.component;

import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity;
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity;
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity;
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity;
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;

/** Injects the shared screens; each app's activity component serves these too. */
public interface ActivityComponent {
  /**
   * The activity passed in is filled in place; no value comes back.
   */
  void injectWebPageActivity(WebPageActivity webPageActivity);

  void injectDevSettingsActivity(DevSettingsActivity devSettingsActivity);

  void injectProPricingActivity(ProPricingActivity proPricingActivity);

  void injectProgressMetricsSelectorActivity(
      ProgressMetricsSelectorActivity progressMetricsSelectorActivity);

  void injectProgressTrackerDetailActivity(
      ProgressTrackerDetailActivity progressTrackerDetailActivity);

  void injectGrantAccessSettingsActivity(GrantAccessSettingsActivity grantAccessSettingsActivity);
}
