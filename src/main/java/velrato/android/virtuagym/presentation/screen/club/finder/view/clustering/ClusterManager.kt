/*
 * Groups map items into screen-grid cells and keeps one Google Maps marker per cell, with a
 * counted circle icon for groups. Items that are added or removed wait in a list and reach the map
 * only at the next cluster(), which removes every drawn marker and adds new ones. drawnClusters
 * maps each marker back to its cluster so that taps and selection can find it. Zoom changes and
 * cameraIdle decide when cluster() runs.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Draws the items on the map, joining those that lie within one grid cell ([GRID_SIZE_DP] on
 * screen) at the current zoom into a cluster marker showing their count. Clustering waits while
 * the camera is not idle and runs once it is.
 */
open class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) :
    GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T, clickedMarker: Marker): Boolean
    }

    interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    /** Keeps a selected marker drawn above the others. */
    inner class MarkerManager {
        fun onMarkerSelected(marker: Marker) {
            // Lowers every marker of the current drawing first, so only the last selected marker
            // stands above the others.
            drawnClusters.keys.forEach { it.zIndex = 0f }
            marker.zIndex = SELECTED_Z_INDEX
        }
    }

    val markerManager = MarkerManager()

    private val density = context.resources.displayMetrics.density
    private val items = mutableListOf<T>()
    private val drawnClusters = LinkedHashMap<Marker, Cluster<T>>()
    private var itemClickListener: OnClusterItemClickListener<T>? = null
    private var clusterClickListener: OnClusterClickListener<T>? = null
    private var clusterPending = false
    /**
     * -1 matches no real zoom, so the first camera change always clusters.
     */
    private var lastZoom = -1f

    /** While false the camera is moving: a requested clustering waits until it is true again. */
    var cameraIdle: Boolean = true
        set(value) {
            field = value
            // A request left pending while the camera moved is carried out here, once, because
            // cluster() clears the flag.
            if (value && clusterPending) cluster()
        }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>) {
        itemClickListener = listener
    }

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>) {
        clusterClickListener = listener
    }

    fun addItems(newItems: Collection<T>) {
        items.addAll(newItems)
    }

    fun addItem(item: T) {
        items.add(item)
    }

    /** Removes the item at [index] in the order the items were added. */
    fun removeItem(index: Int) {
        items.removeAt(index)
    }

    fun clearItems() {
        items.clear()
    }

    /** Zooming changes which items share a cell, so the markers are drawn again. */
    override fun onCameraChange(cameraPosition: CameraPosition) {
        // A pan at the same zoom keeps each item in its cell, since cells are in world pixels, so
        // it skips the redraw.
        if (cameraPosition.zoom != lastZoom) {
            cluster()
        }
    }

    fun cluster() {
        if (!cameraIdle) {
            clusterPending = true
            return
        }
        clusterPending = false
        val zoom = map.cameraPosition.zoom
        lastZoom = zoom
        // Positions are projected to world pixels as in Web Mercator, 256 per tile and doubled at
        // each zoom. At zoom 10 the world is 262144 px wide.
        val worldSize = TILE_SIZE * 2.0.pow(zoom.toDouble())
        // The grid cell is 100 dp in pixels, for example 200 px at density 2. At zoom 10 a cell
        // then spans about 1/1311 of the world's width.
        val cellSize = GRID_SIZE_DP * density
        val cells = LinkedHashMap<Pair<Long, Long>, MutableList<T>>()
        items.forEach { item ->
            val x = (item.position.longitude + 180.0) / 360.0 * worldSize
            val sinLatitude = sin(item.position.latitude * PI / 180.0)
            val y = (0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * worldSize
            // Example at zoom 0 and density 2: longitude 0 gives x = 128, and 128 / 200 floors to
            // column 0. Latitude 0 gives sin 0 and ln 1 = 0, which puts y at 128, so its row is 0
            // too.
            val key = Pair(floor(x / cellSize).toLong(), floor(y / cellSize).toLong())
            cells.getOrPut(key) { mutableListOf() }.add(item)
        }
        // Old markers leave the map before the new ones go on, so each cell is drawn once.
        drawnClusters.keys.forEach { it.remove() }
        drawnClusters.clear()
        cells.values.forEach { cellItems ->
            val cluster = Cluster(cellItems)
            val icon = if (cluster.size == 1) {
                BitmapDescriptorFactory.fromResource(R.drawable.club_marker_default)
            } else {
                clusterIcon(cluster.size)
            }
            val marker = map.addMarker(MarkerOptions().position(cluster.position).icon(icon))
            if (marker != null) {
                drawnClusters[marker] = cluster
            }
        }
    }

    /** A single item goes to the item listener, a group to the cluster listener. */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers this manager did not draw return false, as do taps with no listener set, which
        // in Google Maps leaves the default marker handling in place.
        val cluster = drawnClusters[marker] ?: return false
        return if (cluster.size == 1) {
            itemClickListener?.onClusterItemClick(cluster.items.first(), marker) ?: false
        } else {
            clusterClickListener?.onClusterClick(cluster) ?: false
        }
    }

    private fun clusterIcon(count: Int): BitmapDescriptor {
        val size = (CLUSTER_ICON_DP * density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = CLUSTER_COLOR }
        // The circle fills the square bitmap. At density 2 the bitmap is 80 px wide and the text
        // is 32 px.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle)
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = size / 2.5f
            textAlign = Paint.Align.CENTER
        }
        // Shifting the baseline by half of descent plus ascent centres the digits vertically on
        // the middle.
        canvas.drawText(count.toString(), size / 2f, size / 2f - (text.descent() + text.ascent()) / 2, text)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    companion object {
        private const val TILE_SIZE = 256.0
        private const val GRID_SIZE_DP = 100f
        private const val CLUSTER_ICON_DP = 40f
        private const val SELECTED_Z_INDEX = 1f
        private val CLUSTER_COLOR = Color.rgb(0x33, 0x66, 0x99)
    }
}
