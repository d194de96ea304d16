/*
 * Started 500 ms after the camera jumps to the user's last location; it rereads the camera every
 * 200 ms until it settles, then turns on active loading and loads clubs for the visible region.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

class MoveCameraToClubLocationRunnable(private val activity: PrideRelActivity, private val handler: Handler) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        val cameraPosition = activity.googleMap.cameraPosition
        if (cameraPosition == lastPosition) {
            activity.clusterManager!!.setActivelyLoading(true)
            activity.refreshClubsInRegion()
        } else {
            lastPosition = activity.googleMap.cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
