/*
 * Supplies the view's lifecycle: get hands the module to the static providesLifecycle, which asks
 * ViewModule afresh on each call and rejects a null through checkNotNullFromProvides. A view with
 * no lifecycle owner throws earlier, inside the module.
 */
package velrato.android.common.injection.module;

import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ViewModule_ProvidesLifecycleFactory implements Factory<Lifecycle> {
  public final ViewModule module;

  public ViewModule_ProvidesLifecycleFactory(ViewModule module) {
    this.module = module;
  }

  @Override
  public Lifecycle get() {
    return providesLifecycle(module);
  }

  public static Lifecycle providesLifecycle(ViewModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesLifecycle());
  }
}
