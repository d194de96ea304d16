/*
 * Rereads the map camera every 200 ms until two reads in a row are equal, then shows the initial
 * views unless the shared state is 4, and turns on active loading in the cluster manager.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

class MapReadyAnimationRunnable(private val activity: PrideRelActivity, private  val animatorHandler: PrideRelAnimatorHandler, private val handler: Handler) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        val cameraPosition = activity.googleMap.cameraPosition
        // The first run always reposts, because lastPosition starts out null.
        if (cameraPosition == lastPosition) {
            if (PrideRelStateHandler.getInstance().state != 4) {
                animatorHandler.showInitialViews()
            }
            activity.clusterManager!!.setActivelyLoading(true)
        } else {
            lastPosition = activity.googleMap.cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
