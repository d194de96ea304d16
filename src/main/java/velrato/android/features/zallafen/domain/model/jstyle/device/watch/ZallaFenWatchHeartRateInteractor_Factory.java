/*
 * Dagger Factory for ZallaFenWatchHeartRateInteractor; get constructs a new heart-rate interactor
 * on every call.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ZallaFenWatchHeartRateInteractor_Factory implements Factory {

    @Override
    public Object get() {
        new ZallaFenWatchHeartRateInteractor();
        throw null;
    }

}
