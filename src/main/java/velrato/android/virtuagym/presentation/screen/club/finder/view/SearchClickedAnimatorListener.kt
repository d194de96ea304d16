/*
 * When an animation ends, turns off active loading, jumps the camera to the given point at zoom
 * 11, and after 500 ms starts a SearchClickedRunnable that waits for the camera to settle before
 * loading clubs.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.os.Handler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

class SearchClickedAnimatorListener(private val activity: PrideRelActivity, private val lng: LatLng) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animator: Animator) {
        // Turned off first so that the jump below schedules no debounced reload through
        // onCameraChange; SearchClickedRunnable turns it back on.
        activity.clusterManager!!.setActivelyLoading(false)

        val cameraPosition = CameraPosition.Builder()
                .target(lng)
                .zoom(11f).build()

        activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

        val handler = Handler()
        handler.postDelayed(SearchClickedRunnable(activity, handler), 500)
    }
}
