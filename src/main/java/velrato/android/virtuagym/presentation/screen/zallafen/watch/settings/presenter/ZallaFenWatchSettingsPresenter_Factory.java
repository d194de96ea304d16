/*
 * Dagger factory for ZallaFenWatchSettingsPresenter: get() runs the no-argument constructor and
 * then throws a NullPointerException, so it returns no instance.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.presenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ZallaFenWatchSettingsPresenter_Factory implements Factory<ZallaFenWatchSettingsPresenter> {
  @Override
  public ZallaFenWatchSettingsPresenter get() {
    new ZallaFenWatchSettingsPresenter();
    throw null;
  }
}
