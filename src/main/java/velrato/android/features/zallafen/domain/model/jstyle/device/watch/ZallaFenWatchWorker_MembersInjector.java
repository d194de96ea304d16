/*
 * Dagger MembersInjector for ZallaFenWatchWorker; injectMembers casts its argument first, so any
 * other type fails with ClassCastException.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatchWorker_MembersInjector implements MembersInjector {

    @Override
    public void injectMembers(Object instance) {
        ZallaFenWatchWorker worker = (ZallaFenWatchWorker) instance;
        throw null;
    }
}
