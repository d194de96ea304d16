/*
 * Dagger members injector for ZallaFenWatchSettingsActivity; injectMembers sets no fields and
 * throws a NullPointerException, as throw null does.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatchSettingsActivity_MembersInjector implements MembersInjector<ZallaFenWatchSettingsActivity> {
  @Override
  public void injectMembers(ZallaFenWatchSettingsActivity instance) {
    throw null;
  }
}
