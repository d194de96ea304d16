/*
 * Supplies the pro navigator: get hands the module to the static proxy, which calls
 * provideProNavigator on every request and rejects a null result through checkNotNullFromProvides.
 * Nothing is cached, and each call yields a new navigator object.
 */
package velrato.android.common.injection.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import velrato.android.common.presentation.navigation.IProNavigator;

@DaggerGenerated
public final class ProModule_ProvideProNavigatorFactory implements Factory<IProNavigator> {
  public final ProModule module;

  public ProModule_ProvideProNavigatorFactory(ProModule module) {
    this.module = module;
  }

  @Override
  public IProNavigator get() {
    return proxyProvideProNavigator(module);
  }

  public static IProNavigator proxyProvideProNavigator(ProModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideProNavigator());
  }
}
