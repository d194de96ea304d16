/*
 * Dagger Factory for ZallaFenWatchWorkManager; get constructs a new ZallaFenWatchWorkManager on
 * each call.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ZallaFenWatchWorkManager_Factory implements Factory {

    @Override
    public Object get() {
        new ZallaFenWatchWorkManager();
        throw null;
    }

}
