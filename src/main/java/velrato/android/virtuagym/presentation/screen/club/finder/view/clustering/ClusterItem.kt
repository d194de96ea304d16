package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import com.google.android.gms.maps.model.LatLng

/** Something placed on the map that may be drawn together with its neighbours. */
interface ClusterItem {
    val position: LatLng
}
