/*
 * Dagger factory that yields the module's Context, which is the activity itself, through get or
 * the static method.
 */
package velrato.android.common.injection.module;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ActivityModule_ProvidesContextFactory implements Factory<Context> {
  public final ActivityModule module;

  public ActivityModule_ProvidesContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Delegates to the static method so both paths apply one null check.
    return providesContext(module);
  }

  public static Context providesContext(ActivityModule instance) {
    // Throws if the module returns null instead of passing null on.
    return Preconditions.checkNotNullFromProvides(instance.providesContext());
  }
}
