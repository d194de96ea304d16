/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;

/** The surface the SDK renders video on; the stand-in renders nothing. */
public class BrightcoveSurfaceView extends SurfaceView {
    public BrightcoveSurfaceView(Context context) {
        super(context);
    }

    public static void a(BrightcoveSurfaceView view, SurfaceTexture surfaceTexture) {
    }

    public static class SurfaceHolderProxy {
        public static void a(SurfaceHolderProxy proxy, Surface surface) {
        }
    }
}
