/*
 * Opens a camera with the requested facing and matches its preview size, frame rate and focus to
 * the nearest supported settings. It shows the preview on a surface and passes frames in NV21 to a
 * detector on one background thread. The busy flag allows one frame in flight; frames arriving
 * meanwhile are dropped. start, stop, zoom and focus are synchronized on the source. start does
 * nothing while a camera is open, and release shuts the executor and detector down for good.
 */
package velrato.android.common.presentation.camera

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import velrato.android.logging.Logger
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Runs the camera and hands its preview frames to a detector, one at a time: frames that arrive
 * while the detector is still busy are dropped, so detection never falls behind the preview.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(
    private val context: Context,
    private val detector: Detector<*>,
    private val facing: Int,
    private val focusMode: String?,
    private val requestedWidth: Int,
    private val requestedHeight: Int,
    private val requestedFps: Float
) {

    /**
     * Collects the requests; unset values default to the back camera, no focus mode, 1024x768 and
     * 30 fps, and start later matches each to the nearest supported setting.
     */
    class Builder(private val context: Context, private val detector: Detector<*>) {
        private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
        private var focusMode: String? = null
        private var width = DEFAULT_WIDTH
        private var height = DEFAULT_HEIGHT
        private var fps = DEFAULT_FPS

        fun setFacing(facing: Int): Builder = apply { this.facing = facing }

        fun setFocusMode(focusMode: String): Builder = apply { this.focusMode = focusMode }

        fun setRequestedPreviewSize(width: Int, height: Int): Builder = apply {
            this.width = width
            this.height = height
        }

        fun setRequestedFps(fps: Float): Builder = apply { this.fps = fps }

        fun build(): CameraSource = CameraSource(context, detector, facing, focusMode, width, height, fps)
    }

    private var camera: Camera? = null
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Frame rotation in quarter turns, 0 to 3, set by setRotation and read by each detection task.
     */
    private var rotation = Frame.ROTATION_0
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Set on the preview callback thread and cleared on the detection thread, so it is volatile;
     * it stays true while a frame is being detected.
     */
    @Volatile
    private var busy = false
    private var frameId = 0

    /** Opens the camera and shows its preview on [holder]; frames go to the detector. */
    @Synchronized
    fun start(holder: SurfaceHolder): CameraSource {
        if (camera != null) {
            return this
        }
        // Picks the first camera id with the wanted facing; if none matches, this throws before
        // any camera is opened.
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.CameraInfo().apply { Camera.getCameraInfo(it, this) }.facing == facing
        } ?: throw IllegalStateException("No camera facing $facing")
        val opened = Camera.open(cameraId)
        try {
            val parameters = opened.parameters
            // Nearest size by summed difference: asking for 1024x768 scores 1280x720 at 256+48=304
            // and 960x720 at 64+48=112, so 960x720 wins.
            val size = parameters.supportedPreviewSizes.minByOrNull {
                abs(it.width - requestedWidth) + abs(it.height - requestedHeight)
            }
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height)
            }
            // Ranges are in fps times 1000, so a request for 30 fps picks the range whose maximum
            // is nearest 30000.
            parameters.supportedPreviewFpsRange
                ?.minByOrNull { abs(it[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - requestedFps * 1000) }
                ?.let { parameters.setPreviewFpsRange(it[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], it[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]) }
            parameters.previewFormat = ImageFormat.NV21
            if (focusMode != null && parameters.supportedFocusModes.contains(focusMode)) {
                parameters.focusMode = focusMode
            }
            opened.parameters = parameters
            // Read back from the camera, so every Frame is sized as the preview that was actually
            // set.
            previewWidth = opened.parameters.previewSize.width
            previewHeight = opened.parameters.previewSize.height
            setRotation(opened, cameraId)
            opened.setPreviewDisplay(holder)
            opened.setPreviewCallback { data, _ -> onFrame(data) }
            opened.startPreview()
        } catch (e: Exception) {
            // Frees the partly set-up camera before rethrowing, so it is not left open and the
            // camera field stays null.
            opened.setPreviewCallback(null)
            opened.release()
            throw e
        }
        camera = opened
        return this
    }

    /** Closes the camera; [start] may open it again. */
    @Synchronized
    fun stop() {
        camera?.let {
            // The callback goes first, so no frame reaches onFrame from a camera being released.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    /** Stops the camera and frees the detector; the source can not be used after this. */
    fun release() {
        stop()
        // shutdown lets a running detection finish but takes no new tasks.
        executor.shutdown()
        detector.release()
    }

    /** Zooms in for a scale above 1 and out below it, e.g. the span change of a pinch. */
    @Synchronized
    fun zoomCamera(scale: Float) {
        val camera = camera ?: return
        val parameters = camera.parameters
        if (!parameters.isZoomSupported) {
            return
        }
        val maxZoom = parameters.maxZoom
        // Each step is a fifth of maxZoom scaled by the pinch, and at least 1. With maxZoom 60,
        // scale 1.5 gives +18 and scale 0.5 gives 12/0.5 = -24. The new zoom is then clamped to
        // 0..maxZoom.
        val step = if (scale > 1) (scale * maxZoom / 5).toInt().coerceAtLeast(1) else -(maxZoom / 5 / scale.coerceAtLeast(0.1f)).toInt().coerceAtLeast(1)
        parameters.zoom = (parameters.zoom + step).coerceIn(0, maxZoom)
        camera.parameters = parameters
    }

    /** Focuses once more, for a tap on the preview. */
    @Synchronized
    fun focusOnTouch() {
        val camera = camera ?: return
        val parameters = camera.parameters
        if (parameters.maxNumFocusAreas > 0) {
            // Focus areas use the -1000..1000 camera space, so this square covers the centre tenth
            // of each side, with the top weight of 1000.
            parameters.focusAreas = listOf(Camera.Area(Rect(-100, -100, 100, 100), 1000))
            camera.parameters = parameters
        }
        // Cancelling first restarts any focus run in progress; the null callback means no result
        // is reported.
        camera.cancelAutoFocus()
        camera.autoFocus(null)
    }

    private fun onFrame(data: ByteArray?) {
        // Dropping frames here keeps at most one detection task queued or running.
        if (data == null || busy) {
            return
        }
        busy = true
        // Size and id are captured on the callback thread, so the task uses this frame's values
        // even if the preview is set up again.
        val width = previewWidth
        val height = previewHeight
        val id = frameId++
        executor.execute {
            try {
                val frame = Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                    .setId(id)
                    .setTimestampMillis(System.currentTimeMillis())
                    .setRotation(rotation)
                    .build()
                detector.receiveFrame(frame)
            } catch (e: Exception) {
                Logger.logException(e)
            } finally {
                // Cleared in finally, so a detector that throws does not block every later frame.
                busy = false
            }
        }
    }

    private fun setRotation(camera: Camera, cameraId: Int) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Display rotation in degrees, e.g. Surface.ROTATION_90 gives 90.
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val info = Camera.CameraInfo().apply { Camera.getCameraInfo(cameraId, this) }
        val angle: Int
        val displayAngle: Int
        // Front cameras are mirrored, so the angles add and the display angle is reversed. Front
        // orientation 270 with display 90 gives angle 0. Back orientation 90 with display 0 gives
        // angle 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360
            displayAngle = (360 - angle) % 360
        } else {
            angle = (info.orientation - degrees + 360) % 360
            displayAngle = angle
        }
        // Degrees to quarter turns, e.g. 270 gives 3.
        rotation = angle / 90
        camera.setDisplayOrientation(displayAngle)
        // Also sets the rotation the camera records for pictures it takes.
        camera.parameters = camera.parameters.apply { setRotation(angle) }
    }

    companion object {
        private const val DEFAULT_WIDTH = 1024
        private const val DEFAULT_HEIGHT = 768
        private const val DEFAULT_FPS = 30f
    }
}
