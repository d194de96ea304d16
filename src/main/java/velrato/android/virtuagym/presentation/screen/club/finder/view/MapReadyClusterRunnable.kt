/*
 * Waits for the map camera to stop moving by rereading its position every 200 ms until it matches
 * the previous read, then reclusters the markers once; the first run always reposts.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

class MapReadyClusterRunnable(private val activity: PrideRelActivity, private val handler: Handler) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        val cameraPosition = activity.googleMap.cameraPosition
        if (cameraPosition == lastPosition) {
            activity.clusterManager!!.cluster()
        } else {
            lastPosition = activity.googleMap.cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
