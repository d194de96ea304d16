/*
 * Dagger MembersInjector for ZallaFenWatchWorkManager; injectMembers casts its argument first, so
 * any other type fails with ClassCastException.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatchWorkManager_MembersInjector implements MembersInjector {

    @Override
    public void injectMembers(Object instance) {
        ZallaFenWatchWorkManager manager = (ZallaFenWatchWorkManager) instance;
        throw null;
    }
}
