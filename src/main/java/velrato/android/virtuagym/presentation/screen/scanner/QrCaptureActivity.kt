/*
 * Scans QR codes through the back camera and returns the decoded content to the calling screen as
 * an activity result. onCreate builds the camera source at once, or asks for the camera permission
 * and builds it in onRequestPermissionsResult. A tracker per barcode counts sightings of each
 * content in a shared map, vibrates under a shared cooldown and parses the content in a coroutine.
 * The parsed type either starts a repository lookup handled by QrCaptureResultCallback or finishes
 * with a type-specific result code. onResume starts the preview, onPause stops it and drops
 * pending lookups, and onDestroy releases it.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Camera
import android.os.Bundle
import android.os.Vibrator
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import velrato.scanner.callbacks.QrCaptureResultCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.qr.QRCodeParser
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.camera.CameraSource
import velrato.android.common.presentation.camera.CameraSourcePreview
import velrato.android.common.presentation.camera.GraphicOverlay
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class QrCaptureActivity : FitnessBaseActivity() {
    companion object {
        /**
         * Intent extra under which finishWithQrContent stores the content; the result codes below
         * tell the caller which kind of QR code it was.
         */
        const val EXTRA_QR_CONTENT = "extra_qr_content"
        private const val RESULT_ACTIVITY_CODE = 0
        const val RESULT_PLAN_CODE = 1
        const val RESULT_LFCONNECT_CODE = 3
        const val RESULT_REGULAR_DEEPLINK = 4
        const val RESULT_REGULAR_LINK = 5
        const val RESULT_NEO_HEALTH_MEASUREMENT = 6
        const val RESULT_JSON_TYPE = 7
        const val REQUEST_CAMERA_PERMISSION = 2

        /* Returns the QR code content to the caller and finishes the activity. */
        fun finishWithQrContent(activity: QrCaptureActivity, qrCode: String, resultCode: Int) {
            // The launching intent itself is reused as the result intent, so any extras the caller
            // sent come back together with the content.
            val resultIntent = activity.intent
            resultIntent.putExtra(EXTRA_QR_CONTENT, qrCode)
            activity.setResult(resultCode, resultIntent)
            activity.finish()
        }

        /**
         * Anchored on the graphic overlay view; any exception from building or showing the
         * snackbar is swallowed, so a failed message never stops the scan flow.
         */
        fun showSnackbar(activity: QrCaptureActivity, messageId: Int) {
            try {
                Snackbar.make(activity.findViewById<GraphicOverlay>(R.id.graphicOverlay), messageId, Snackbar.LENGTH_LONG).show()
            } catch (e: Exception) {
                // A message that cannot be shown is ignored
            }
        }

        // List of all supported barcode input types. Currently, we support the QR-Code type.
        val supportedBarcodeTypes = arrayOf(Barcode.QR_CODE)
    }

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient
    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject
    lateinit var elraLorRepository: ElraLorRepository
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    private var cameraSource: CameraSource? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Used as a map from raw QR content to the number of times it was seen. It is shared by every
     * tracker and never reset, so once a content reaches the threshold each later update goes
     * straight to the cooldown check.
     */
    private val foundQrCodesAmount = ContentValues()
    /**
     * Starts at zero seconds, so the first accepted scan always passes the three-second cooldown
     * below.
     */
    private var lastVibrationTimestamp: Timestamp = Timestamp.fromSeconds(0)
    /**
     * Holds the repository lookups started from scan results; onPause clears it.
     */
    private val subscriptions2 = CompositeSubscription()

    /**
     * Called by the MultiProcessor on every frame in which its barcode is still detected; all
     * state it touches lives on the activity, so separate trackers share counts and cooldown.
     */
    inner class MyQrCodeTracker : Tracker<Barcode>() {
        override fun onUpdate(detections: Detector.Detections<Barcode>?, barcode: Barcode) {
            val qrCodeContent = barcode.rawValue

            // Unsupported barcode type: ignored
            if (!listOf(*supportedBarcodeTypes).contains(barcode.format)) {
                return
            }

            // After receiving a certain amount of a certain QR code, open its page
            val QR_CODES_TO_WAIT_FOR = 2
            // With QR_CODES_TO_WAIT_FOR = 2 the count goes 1 on the first sighting and 2 on the
            // second, and only the third and later sightings of the same content reach the else
            // branch.
            val qrCodeCount = foundQrCodesAmount.getAsInteger(qrCodeContent)
            if (qrCodeCount == null) {
                foundQrCodesAmount.put(qrCodeContent, 1)
            } else if (foundQrCodesAmount.getAsInteger(qrCodeContent) < QR_CODES_TO_WAIT_FOR) {
                foundQrCodesAmount.put(qrCodeContent, foundQrCodesAmount.getAsInteger(qrCodeContent) + 1)
            } else {
                // A single timestamp for all contents, compared in whole seconds with a strict
                // greater-than: after a scan at 100 s, a scan at 103 s is ignored and one at 104 s
                // is accepted.
                val minimumDurationBetweenSameQrCodeScan = 3
                val now = Timestamp.now()
                val lastScanTimeExceedsThresholdThreshold = now.getSeconds() >
                    lastVibrationTimestamp.getSeconds() + minimumDurationBetweenSameQrCodeScan
                if (lastScanTimeExceedsThresholdThreshold) {
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(60)
                    // Stamped before parsing starts, so frames arriving while the parse is still
                    // running fall inside the cooldown and don't launch a second parse.
                    lastVibrationTimestamp = Timestamp.now()

                    // Runs on the activity's lifecycle scope, so a parse still in progress is
                    // cancelled when the activity is destroyed.
                    lifecycleScope.launch {
                        val result = QRCodeParser.parse(qrCodeContent, retrofitApiClient.mappingApi)

                        // Checked in order: unknown content or an id of 0 shows a snackbar and
                        // keeps scanning; activity and plan ids are looked up; the other known
                        // types finish at once with result.value. A type matching no branch does
                        // nothing, and the scanner stays open.
                        if (result == null) {
                            Logger.log("result: not a known QR code $result", "QR-Code scan result")
                            showSnackbar(this@QrCaptureActivity, R.string.unrecognized_qr_code)
                        } else if (result.id == 0L) {
                            Logger.log("result: no (or invalid) id in QR code: $result", "QR-Code scan result")
                            showSnackbar(this@QrCaptureActivity, R.string.unrecognized_qr_code)
                        } else if ("activity" == result.type) {
                            // The callback receives the looked-up record along with the parse
                            // result and the result code; errors are only logged. Adding the
                            // subscription lets onPause cancel it.
                            subscriptions2.add(
                                activityDefinitionRepository.findById(result.id).subscribe(QrCaptureResultCallback(result, this@QrCaptureActivity, RESULT_ACTIVITY_CODE), OnErrorLogException())
                            )
                        } else if ("plan" == result.type) {
                            subscriptions2.add(
                                elraLorRepository.findById(result.id).subscribe(QrCaptureResultCallback(result, this@QrCaptureActivity, RESULT_PLAN_CODE), OnErrorLogException())
                            )
                        } else if ("deeplink" == result.type) {
                            finishWithQrContent(this@QrCaptureActivity, result.value, RESULT_REGULAR_DEEPLINK)
                        } else if ("neo_health_scale_measurement" == result.type) {
                            finishWithQrContent(this@QrCaptureActivity, result.value, RESULT_NEO_HEALTH_MEASUREMENT)
                        } else if ("lfconnect" == result.type) {
                            finishWithQrContent(this@QrCaptureActivity, result.value, RESULT_LFCONNECT_CODE)
                        } else if ("/qrcontent/json/" == result.type) {
                            finishWithQrContent(this@QrCaptureActivity, result.value, RESULT_JSON_TYPE)
                        } else if ("regular_link" == result.type) {
                            finishWithQrContent(this@QrCaptureActivity, result.value, RESULT_REGULAR_LINK)
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives each newly detected barcode its own tracker instance.
     */
    inner class BarcodeTrackerFactory : MultiProcessor.Factory<Barcode> {
        override fun create(barcode: Barcode): Tracker<Barcode> {
            return MyQrCodeTracker()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_capture)

        // Injection must happen before onResume, which uses analyticsInteractor, and before any
        // tracker uses the repositories or the API client.
        Injector.getActivityComponent(this).inject(this)

        // initCameraSource only builds the source; starting it is left to onResume. Without
        // permission, cameraSource stays null and onResume skips the preview.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            initCameraSource()
        } else {
            Logger.debug("Camera permission is not granted. Requesting permission")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
        }

        setNavigationBarColor(
            R.color.black,
            findViewById(R.id.cameraPreview)
        )

        // Must be created here because onTouchEvent dereferences it with !!.
        scaleGestureDetector = ScaleGestureDetector(this, ScaleListener())

        Snackbar.make(findViewById<GraphicOverlay>(R.id.graphicOverlay), R.string.qrcode_pinch_to_zoom, Snackbar.LENGTH_LONG).show()
    }

    @SuppressLint("InlinedApi")
    fun initCameraSource() {
        val ctx = applicationContext
        // A non-operational detector is only logged; the source is still built, and no barcodes
        // arrive until the detector's dependencies are available.
        val barcodeDetector = BarcodeDetector.Builder(ctx).build()
        val barcodeFactory = BarcodeTrackerFactory()
        barcodeDetector.setProcessor(MultiProcessor.Builder(barcodeFactory).build())
        if (!barcodeDetector.isOperational) {
            Logger.debug("Detector dependencies are not yet available.")
        }

        // Detect the resolution of the display
        val display = (ctx.getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)

        // Create the CameraSource
        val cameraSourceBuilder = CameraSource.Builder(applicationContext, barcodeDetector)
        cameraSourceBuilder.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
        cameraSourceBuilder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
        // Passes the display height first and the width second, e.g. a 1080×2340 display requests
        // 2340×1080.
        cameraSourceBuilder.setRequestedPreviewSize(size.y, size.x)
        cameraSourceBuilder.setRequestedFps(15f)
        cameraSource = cameraSourceBuilder.build()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {

                // Permissions granted? Init the camera source...
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug("Camera permission granted - initialize the camera source")
                    initCameraSource()
                }

                // ...otherwise, tell the user.
                else {
                    Logger.debug("Permission not granted: results len = " + grantResults.size +
                    " Result code = " + if (grantResults.isNotEmpty()) grantResults[0] else "(empty)")

                    // Without the camera the screen is useless, so confirming the dialog closes
                    // the activity.
                    AlertDialog.Builder(this)
                        .setMessage(R.string.no_camera_permission)
                        .setPositiveButton(R.string.dialog_button_ok) { _, _ -> finish() }
                        .show()
                }
                return
            }
            else -> {
                Logger.debug("Got unexpected permission result: $requestCode")
                // Request codes other than the camera one are passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the source held by the preview, not the field, and then detaches it so the
        // preview keeps no released camera.
        val preview = findViewById(R.id.preview) as CameraSourcePreview?
        if (preview != null) {
            val cameraSource = preview.cameraSource
            if (cameraSource != null) {
                cameraSource.release()
                preview.cameraSource = null
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Play Services problems only show the system error dialog with request code 9001; the
        // camera setup below still runs.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
        if (code != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001)?.show()
        }

        // cameraSource is null while the permission is pending or denied, or after an earlier
        // start failed.
        if (cameraSource != null) {
            try {
                val preview = findViewById(R.id.preview) as CameraSourcePreview
                val source = cameraSource
                preview.overlay = findViewById<GraphicOverlay>(R.id.graphicOverlay)
                if (source == null) {
                    val cs = preview.cameraSource
                    if (cs != null) {
                        cs.stop()
                    }
                }
                preview.cameraSource = source
                if (source != null) {
                    // startRequested marks that the preview should run, and startIfReady then
                    // starts the camera.
                    preview.startRequested = true
                    preview.startIfReady()
                }
            } catch (e: Exception) {
                Logger.logException(e)
                // Any failure while attaching or starting releases the camera and clears the
                // field, so later resumes skip the preview entirely.
                cameraSource!!.release()
                cameraSource = null
            }
        }
        // Logged on every resume, not only on first display.
        analyticsInteractor.logScreenView(AnalyticsScreen.QR_SCANNER)
    }

    override fun onPause() {
        super.onPause()

        // Stops but doesn't release the camera, so onResume can restart the same source.
        val preview = findViewById(R.id.preview) as CameraSourcePreview?
        if (preview != null) {
            val cameraSource = preview.cameraSource
            if (cameraSource != null) {
                cameraSource.stop()
            }
        }

        // Unsubscribes pending lookups so their callbacks can't finish the activity while it is
        // paused; the composite stays usable for later scans.
        subscriptions2.clear()
    }

    /**
     * Every touch event, including each event of a pinch, also asks the camera to focus; focus
     * errors go to Crashlytics instead of crashing. Returns whether the scale detector consumed
     * the event.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Handle touch events for scaling (pinch-to-zoom)
        val handled = scaleGestureDetector!!.onTouchEvent(e)

        // Handle touch events from tap to focus
        try {
            val source = cameraSource
            if (source != null) {
                source.focusOnTouch()
            }
        } catch (e1: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e1)
        }
        return handled
    }

    /**
     * onScale returns false, so the detector keeps accumulating and the factor read at the end
     * covers the whole gesture. For example, fingers moving from 200 px to 400 px apart give a
     * factor of 2.
     */
    inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            return false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Zoom is applied once per gesture, when it ends; it is skipped while the camera
            // source isn't built.
            cameraSource?.zoomCamera(detector.getScaleFactor())
        }
    }
}
