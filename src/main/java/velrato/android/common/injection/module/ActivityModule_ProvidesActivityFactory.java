/*
 * Dagger factory that yields the screen's Activity from an ActivityModule, through get on the held
 * module or through the static method.
 */
package velrato.android.common.injection.module;

import android.app.Activity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ActivityModule_ProvidesActivityFactory implements Factory<Activity> {
  public final ActivityModule module;

  public ActivityModule_ProvidesActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // Delegates to the static method so both paths apply one null check.
    return providesActivity(module);
  }

  public static Activity providesActivity(ActivityModule instance) {
    // Throws if the module returns null instead of passing null on.
    return Preconditions.checkNotNullFromProvides(instance.providesActivity());
  }
}
