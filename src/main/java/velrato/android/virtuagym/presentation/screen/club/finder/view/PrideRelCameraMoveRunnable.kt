package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

/**
 * After zooming into a cluster: polls every 200 ms until the camera is still, then lets the
 * cluster manager draw the clusters of the new zoom.
 */
class PrideRelCameraMoveRunnable(private val activity: PrideRelActivity, private val handler: Handler) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        val cameraPosition = activity.googleMap.cameraPosition
        if (cameraPosition == lastPosition) {
            activity.clusterManager!!.cameraIdle = true
            activity.clusterManager!!.cluster()
        } else {
            lastPosition = cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
