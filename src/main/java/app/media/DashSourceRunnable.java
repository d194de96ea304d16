/*
 * Runnable that makes one call on a DashMediaSource.
 */
package app.media;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashSourceRunnable implements Runnable {
    /**
     * 0 runs s(); any other value runs q(false).
     */
    public final int kind;
    public final DashMediaSource source;

    public DashSourceRunnable(DashMediaSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                int i = DashMediaSource.D2;
                source.s();
                return;
            default:
                int j = DashMediaSource.D2;
                source.q(false);
                return;
        }
    }
}
