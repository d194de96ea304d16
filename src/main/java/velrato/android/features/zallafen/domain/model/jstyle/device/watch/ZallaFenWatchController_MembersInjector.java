/*
 * Dagger MembersInjector for ZallaFenWatchController; injectMembers casts its argument first, so
 * any other type fails with ClassCastException.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatchController_MembersInjector implements MembersInjector {

    @Override
    public void injectMembers(Object instance) {
        ZallaFenWatchController controller = (ZallaFenWatchController) instance;
        throw null;
    }
}
