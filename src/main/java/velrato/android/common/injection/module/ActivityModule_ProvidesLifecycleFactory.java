/*
 * Dagger factory that yields the activity's Lifecycle from an ActivityModule, through get on the
 * held module or the static method.
 */
package velrato.android.common.injection.module;

import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ActivityModule_ProvidesLifecycleFactory implements Factory<Lifecycle> {
  public final ActivityModule module;

  public ActivityModule_ProvidesLifecycleFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Lifecycle get() {
    // Delegates to the static method so both paths apply one null check.
    return providesLifecycle(module);
  }

  public static Lifecycle providesLifecycle(ActivityModule instance) {
    // The module's cast fails first if the activity owns no lifecycle; a null lifecycle is
    // rejected here.
    return Preconditions.checkNotNullFromProvides(instance.providesLifecycle());
  }
}
