/*
 * Rereads the map camera every 200 ms until two reads match, then loads clubs for the settled
 * visible region and turns active loading back on; the first run always reposts, since
 * lastPosition starts out null.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

class SearchClickedRunnable(private val activity: PrideRelActivity, private val handler: Handler) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        val cameraPosition = activity.googleMap.cameraPosition
        if (cameraPosition == lastPosition) {
            activity.refreshClubsInRegion()
            activity.clusterManager!!.setActivelyLoading(true)
        } else {
            lastPosition = activity.googleMap.cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
