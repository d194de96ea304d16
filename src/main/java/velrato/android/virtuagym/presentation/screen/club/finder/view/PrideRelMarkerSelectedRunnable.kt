package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

/**
 * After a club marker was picked: once the camera is still, the panels move down so the card of
 * the picked club shows above the map.
 */
class PrideRelMarkerSelectedRunnable(
    private val activity: PrideRelActivity,
    private val animatorHandler: PrideRelAnimatorHandler,
    private val handler: Handler
) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        val cameraPosition = activity.googleMap.cameraPosition
        if (cameraPosition == lastPosition) {
            activity.clusterManager!!.cameraIdle = true
            animatorHandler.animateToBottom()
        } else {
            lastPosition = cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
