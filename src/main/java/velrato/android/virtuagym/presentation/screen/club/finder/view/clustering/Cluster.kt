package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import com.google.android.gms.maps.model.LatLng

/** Items drawn as one marker at the current zoom, placed at their mean position. */
class Cluster<T : ClusterItem>(val items: List<T>) {

    val position: LatLng = LatLng(
        items.sumOf { it.position.latitude } / items.size,
        items.sumOf { it.position.longitude } / items.size
    )

    val size: Int
        get() = items.size
}
