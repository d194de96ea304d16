/*
 * Dagger factory that yields a BillingClient.Builder from the held ActivityModule, either through
 * get on an instance or through the static method given any module.
 */
package velrato.android.common.injection.module;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ActivityModule_ProvideBillingClientBuilderFactory implements Factory<BillingClient.Builder> {
  public final ActivityModule module;

  public ActivityModule_ProvideBillingClientBuilderFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BillingClient.Builder get() {
    // Delegates to the static method, so both paths share the null check.
    return provideBillingClientBuilder(module);
  }

  public static BillingClient.Builder provideBillingClientBuilder(ActivityModule instance) {
    // checkNotNullFromProvides throws if the module returns null, since the binding is not marked
    // nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideBillingClientBuilder());
  }
}
