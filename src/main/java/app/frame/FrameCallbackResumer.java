/*
 * Choreographer frame callback tied to one coroutine continuation.
 */
package app.frame;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class FrameCallbackResumer implements Choreographer.FrameCallback {
    /**
     * Set once in the constructor; every frame this callback receives goes to this same
     * continuation.
     */
    public final CancellableContinuation continuation;

    public FrameCallbackResumer(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        final CancellableContinuation target = this.continuation;
        int i = HandlerDispatcherKt.a;
        Dispatchers dispatchers = Dispatchers.a;
        // Passes MainDispatcherLoader.a and the unchanged frame time in nanoseconds to the
        // continuation's G method.
        target.G(MainDispatcherLoader.a, frameTimeNanos);
    }
}
