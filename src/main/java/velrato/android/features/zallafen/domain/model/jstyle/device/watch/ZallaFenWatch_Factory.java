/*
 * Dagger Factory for ZallaFenWatch; unlike some sibling factories, its get constructs no object.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ZallaFenWatch_Factory implements Factory {

    @Override
    public Object get() {
        throw null;
    }

}
