/*
 * Dagger members injector for ZallaFenWatchSettingsPresenter; injectMembers sets no fields and
 * throws a NullPointerException, which is what throw null does.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatchSettingsPresenter_MembersInjector implements MembersInjector<ZallaFenWatchSettingsPresenter> {
  @Override
  public void injectMembers(ZallaFenWatchSettingsPresenter instance) {
    throw null;
  }
}
