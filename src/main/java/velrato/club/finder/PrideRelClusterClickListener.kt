/*
 * Handles taps on the club finder map's clusters and single club markers for PrideRelActivity. A
 * first tap on a marker selects it: its icon changes, it is stored on the activity, the footer
 * card is bound to that club, and cameraIdle is cleared until a delayed runnable runs. A second
 * tap on the same marker opens the club details. A tap on a cluster zooms the camera in and
 * schedules a camera-move runnable.
 */
package velrato.club.finder

import android.os.Handler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelCameraMoveRunnable
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelMarkerSelectedRunnable
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.Cluster
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.map.ClubMarker
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class PrideRelClusterClickListener(private val activity: PrideRelActivity, type: Int) : ClusterManager.OnClusterItemClickListener<ClubMarker>, ClusterManager.OnClusterClickListener<ClubMarker> {

    override fun onClusterItemClick(item: ClubMarker, clickedMarker: Marker): Boolean {
        val clubDetailItem: ClubDetailItem
        val animatorHandler = PrideRelAnimatorHandler.getInstance()
        // Ids are compared, so a tap matches the stored selection only when it is the same map
        // marker.
        if (activity.selectedMarker != null && clickedMarker.id == activity.selectedMarker!!.id) {
            val clubDetailItemMapper = activity.clubDetailItemMapper
            clubDetailItem = clubDetailItemMapper.toClubDetailItem(item.jsonModel)
            clubDetailItem.canSwitch = false
            val navigator = activity.navigator
            navigator.openClubDetailForItem(clubDetailItem)
        } else {
            // The marker stored next is what the check above compares against on the following
            // tap.
            activity.clearSelectedMarker()
            activity.setMarkerIcon(clickedMarker, BitmapDescriptorFactory.fromResource(R.drawable.club_marker_selected))
            activity.selectedMarker = clickedMarker
            val clusterManager = activity.clusterManager!!
            clusterManager.markerManager.onMarkerSelected(clickedMarker)
            val clusterManager2 = activity.clusterManager!!
            // PrideRelRunnable's default branch is where the shown code sets this back to true.
            clusterManager2.cameraIdle = false
            PrideRelListItemViewHolder(activity.findViewById(R.id.club_finder_item_footer)).bind(PrideRelListItem(item.jsonModel))
            // Handler() binds to the calling thread's Looper, so this listener must be invoked on
            // a looper thread such as the main thread.
            val handler = Handler()
            handler.postDelayed(PrideRelMarkerSelectedRunnable(activity, animatorHandler, handler), 200L)
        }
        return false
    }

    override fun onClusterClick(cluster: Cluster<ClubMarker>): Boolean {
        val builder = CameraPosition.Builder()
        builder.target(cluster.position)
        val googleMap = activity.googleMap
        // Zoom in two levels on the tapped cluster.
        val zoom = googleMap.cameraPosition.zoom
        // For example, a camera at zoom 12 animates to zoom 14, centred on the cluster.
        builder.zoom(2 + zoom)
        val position = builder.build()
        val googleMap2 = activity.googleMap
        googleMap2.animateCamera(CameraUpdateFactory.newCameraPosition(position))
        val handler = Handler()
        handler.postDelayed(PrideRelCameraMoveRunnable(activity, handler), 200L)
        return true
    }
}
