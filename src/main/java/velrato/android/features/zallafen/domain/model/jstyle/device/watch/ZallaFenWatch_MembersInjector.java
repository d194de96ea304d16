/*
 * Dagger MembersInjector for ZallaFenWatch; injectMembers casts its argument first, so other types
 * fail with ClassCastException.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatch_MembersInjector implements MembersInjector {

    @Override
    public void injectMembers(Object instance) {
        ZallaFenWatch watch = (ZallaFenWatch) instance;
        throw null;
    }
}
