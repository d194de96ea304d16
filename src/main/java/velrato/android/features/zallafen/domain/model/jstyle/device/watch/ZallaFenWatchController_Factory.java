/*
 * Dagger Factory for ZallaFenWatchController; get constructs a new controller on each call.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ZallaFenWatchController_Factory implements Factory {

    @Override
    public Object get() {
        new ZallaFenWatchController();
        throw null;
    }

}
