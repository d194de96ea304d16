/*
 * Stretches a SurfaceView over the whole view and starts cameraSource on it. Both the surface
 * callback and any caller that sets startRequested go through startIfReady. A failed start is
 * logged rather than thrown, and the overlay is cleared only after a successful one.
 */
package velrato.android.common.presentation.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import velrato.android.logging.Logger

/**
 * Shows the camera preview of [cameraSource], filling the view, with [overlay] over it. The
 * camera starts once a start is requested and the preview surface exists, whichever is last.
 */
class CameraSourcePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false

    var cameraSource: CameraSource? = null
    var overlay: GraphicOverlay? = null
    var startRequested = false

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                startIfReady()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Only marks the surface as gone; the camera is not stopped here.
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    fun startIfReady() {
        // With no source set, nothing happens and startRequested stays true, so a later call can
        // still start.
        val source = cameraSource ?: return
        if (startRequested && surfaceAvailable) {
            try {
                source.start(surfaceView.holder)
                overlay?.clear()
            } catch (e: Exception) {
                Logger.logException(e)
            }
            // Cleared even after a failed start, so it is not retried until a start is requested
            // again.
            startRequested = false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Each child gets the full size in view-local coordinates, so the preview fills the view.
        for (i in 0 until childCount) {
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
    }
}
