/*
 * Dagger MembersInjector for ZallaFenWatchHeartRateInteractor; injectMembers casts its argument
 * first, so passing any other type fails with ClassCastException.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class ZallaFenWatchHeartRateInteractor_MembersInjector implements MembersInjector {

    @Override
    public void injectMembers(Object instance) {
        ZallaFenWatchHeartRateInteractor interactor = (ZallaFenWatchHeartRateInteractor) instance;
        throw null;
    }
}
