/*
 * Runs a map-based club finder: once the map is ready it sets up a clustering manager, may request
 * location permission, and builds a location client. Club loading follows the camera: helper
 * runnables wait for the camera to settle and enable active loading, and refreshClubsInRegion then
 * fetches clubs for the visible bounds. The result is merged into drawnClubMarkers and
 * prideRelListItems, off-screen markers are dropped, and the bus is notified. Shared state and
 * animator handlers pick the next animation, and the bus subscriptions are rebuilt on every resume
 * and cleared on pause.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import animators.AnimatorHandlerRunnable
import app.callbacks.ActionDispatcher
import velrato.club.finder.PrideRelClusterClickListener
import velrato.club.finder.PrideRelConnectionFailedListener
import priderel.PrideRelEventAction
import velrato.club.finder.PrideRelRunnable
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.domain.api.club.response.ClubV1ApiResponse
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabClickListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterGestureListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.map.ClubMarker
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_club_finder.*
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import app.animation2.UiUpdateRunnable
import touch.ScrollViewTouchListener
import java.io.IOException
import javax.inject.Inject

class PrideRelActivity : BaseActivity(), OnMapReadyCallback {

    @Inject
    lateinit var prideRelBus: PrideRelBus

    @Inject
    lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var clubDetailItemMapper: ClubDetailItemMapper

    var backStackHandler: FragmentBackStackHandler? = null

    /**
     * Staging list used only inside filterClubMarkers: new markers collect here, are handed to the
     * cluster manager and drawnClubMarkers, and then the list is emptied again.
     */
    val pendingClubMarkers = ArrayList<ClubMarker>()

    /**
     * Gains one entry for every marker staged in pendingClubMarkers, and loses the entry at the
     * same index when a marker is dropped from drawnClubMarkers.
     */
    val prideRelListItems = ArrayList<PrideRelListItem>()

    /**
     * Set to true as soon as the permission request callback runs, whatever its result; onMapReady
     * only asks while this is false.
     */
    private var locationPermissionGranted = false

    /**
     * Assigned in onMapReady; every method and runnable that reads the camera or projection needs
     * that to have happened, or the lateinit access throws.
     */
    lateinit var googleMap: GoogleMap

    /**
     * Null until onMapReady; callers dereference it with !!, so they must run after the map is
     * ready.
     */
    var clusterManager: ClubClusterManager? = null

    var googleApiClient: GoogleApiClient? = null

    /**
     * Service filter sent with every club search; it is filled from EXTRA_SERVICE_FILTER in
     * onCreate and shared by reference with the fab click listener.
     */
    var services: ArrayList<String> = ArrayList()

    /**
     * Kept on the map by filterClubMarkers even when outside the visible bounds; reset to the
     * default icon by clearSelectedMarker.
     */
    var selectedMarker: Marker? = null

    private val subscriptions = CompositeSubscription()

    /**
     * Markers currently handed to the cluster manager; used to skip clubs that are already drawn
     * and to drop markers that leave the view.
     */
    val drawnClubMarkers = ArrayList<ClubMarker>()

    private val windowInsetsListener = View.OnApplyWindowInsetsListener { _, insets ->
        insets.consumeStableInsets()
        insets
    }

    /**
     * Debounces camera movement while active loading is on: each change cancels the pending
     * PrideRelRunnable and reposts it, so it runs only after 250 ms with no further change. For
     * example, changes at 0, 100 and 200 ms make it run once, at 450 ms.
     */
    inner class ClubClusterManager(context: Context, map: GoogleMap) : ClusterManager<ClubMarker>(context, map) {
        /**
         * Off at first; the settle-polling runnables switch it on, and slide animations and
         * SearchClickedAnimatorListener switch it off so that their own camera moves schedule no
         * reload.
         */
        private var activelyLoading = false
        private val handler = Handler()
        private val runnable = PrideRelRunnable(this@PrideRelActivity, 2)
        private val delayMilliseconds = 250

        override fun onCameraChange(cameraPosition: CameraPosition) {
            if (activelyLoading) {
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, delayMilliseconds.toLong())
            }
        }

        fun setActivelyLoading(activelyLoading: Boolean) {
            this.activelyLoading = activelyLoading
        }
    }

    /**
     * Once the location client connects, centres the map on the last known location, or falls back
     * to the stored club when there is no permission or no fix.
     */
    inner class ClubMapConnectionCallback : GoogleApiClient.ConnectionCallbacks {
        val activity: PrideRelActivity get() = this@PrideRelActivity

        @SuppressLint("MissingPermission")
        override fun onConnected(bundle: Bundle?) {
            val hasLocationPermission = ContextCompat.checkSelfPermission(this@PrideRelActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this@PrideRelActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

            // Either fine or coarse permission is enough to ask for the last location; with
            // neither, the club fallback below is used.
            val lastLocation = if (hasLocationPermission || hasCoarseLocationPermission) {
                LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
            } else {
                null
            }
            if (lastLocation != null) {
                val userLocation = LatLng(lastLocation.latitude, lastLocation.longitude)
                val cameraPosition = CameraPosition.Builder()
                        .target(userLocation)
                        .zoom(11f)
                        .build()
                // The camera jumps at once to zoom 11; after 500 ms
                // MoveCameraToClubLocationRunnable waits for it to settle before loading clubs for
                // that region.
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                val handler = Handler()
                handler.postDelayed(MoveCameraToClubLocationRunnable(this@PrideRelActivity, handler), 500)
            } else {
                // Reads the stored club on the io scheduler and hands it to ActionDispatcher on
                // the main thread; errors go to OnErrorLogException.
                val sub = clubRepository.getClub()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ActionDispatcher(this, this@PrideRelActivity), OnErrorLogException())
                subscriptions.add(sub)
            }
        }

        override fun onConnectionSuspended(i: Int) {
        }
    }

    override fun onMapReady(map: GoogleMap) {
        if (!locationPermissionGranted) {
            val action: (result: PermissionResult) -> Unit = { locationPermissionGranted = true }
            permissionRequester.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, action)
        }

        googleMap = map
        googleMap.uiSettings.isMyLocationButtonEnabled = false

        // The cluster manager must exist before it is registered below as the camera and marker
        // listener, and before any runnable calls through clusterManager!!.
        clusterManager = ClubClusterManager(this, googleMap)

        googleMap.setOnCameraChangeListener(clusterManager)
        googleMap.setOnMarkerClickListener(clusterManager)

        clusterManager!!.setOnClusterItemClickListener(PrideRelClusterClickListener(this@PrideRelActivity, 0))
        clusterManager!!.setOnClusterClickListener(PrideRelClusterClickListener(this@PrideRelActivity, 1))

        val googleApiClientBuilder = GoogleApiClient.Builder(this)
        googleApiClientBuilder.addConnectionCallbacks(ClubMapConnectionCallback())
                .addOnConnectionFailedListener(PrideRelConnectionFailedListener(this@PrideRelActivity))
                .addApi(LocationServices.API)
        // Only built here; this method does not connect it, and onPause disconnects it only when
        // it is connected.
        googleApiClient = googleApiClientBuilder.build()

        val handler = Handler()
        handler.postDelayed(PrideRelRunnable(this@PrideRelActivity, 0), 400)
    }

    /**
     * Searches for clubs inside the rectangle now visible on the map, bounded by its north-east
     * and south-west corners and filtered by services, and merges them through handleClubsLoaded.
     * Any throwable, including a null response body hitting result!!, ends in the no-network
     * snackbar.
     */
    fun refreshClubsInRegion() {
        val region = googleMap.projection.visibleRegion
        val bounds = region.latLngBounds

        // lifecycleScope cancels the request if the activity is destroyed before it returns.
        lifecycleScope.launch {
            try {
                val response = retrofitApiClient.clubSearchApi.getClubsInLocation(userDetails.clubId, bounds.northeast.latitude, bounds.southwest.latitude, bounds.northeast.longitude, bounds.southwest.longitude, services)
                val result: ClubV1ApiResponse? = response.body()
                handleClubsLoaded(this@PrideRelActivity, result!!.result)
            } catch (e: Throwable) {
                Snackbar.make(root_view, R.string.error_no_network_connection, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_finder)
        // The shared state is reset to 0 on every creation; handleClubsLoaded later reads it to
        // choose its follow-up animation.
        PrideRelStateHandler.getInstance().setState(0)

        // Injection must come before the userDetails and accentColor reads just below.
        Injector.getActivityComponent(this).inject(this)

        club_finder_fab_container.setOnApplyWindowInsetsListener(windowInsetsListener)
        club_finder_list_footer_container.setOnApplyWindowInsetsListener(windowInsetsListener)
        club_finder_item_footer_container.setOnApplyWindowInsetsListener(windowInsetsListener)

        toolbar.visibility = View.GONE
        toolbar.setTitle(R.string.clubinfo_finder)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setPadding(0, resources.getStatusBarHeight(), 0, 0)
        toolbar.setNavigationOnClickListener { finish() }

        if (userDetails.isLoggedIn) {
            val accentColor = accentColor.getColor()
            fab.setColorRipple(accentColor)
            fab.setColorNormal(accentColor)
            fab.setColorPressed(accentColor)
        }

        // The same list instance is passed, and the intent's services are added to it below, so
        // the fab listener sees the service filter.
        fab.setOnClickListener(PrideRelFabClickListener(services))

        val gestureListener = PrideRelFooterGestureListener()
        val gestureDetector = DragAndTapGestureDetector(this@PrideRelActivity, gestureListener)
        club_finder_list_footer.setOnTouchListener(ScrollViewTouchListener(gestureDetector))

        // The animator handler is a shared instance, so on each creation it is given this activity
        // and its fab and footer containers.
        val animatorHandler = PrideRelAnimatorHandler.getInstance()
        animatorHandler.fabContainer = club_finder_fab_container
        animatorHandler.primaryFooter = club_finder_list_footer_container
        animatorHandler.secondaryFooter = club_finder_item_footer_container
        animatorHandler.activity = this
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_REGULAR_NAV)
        window.decorView.requestApplyInsets()

        val intentServices = intent.getStringArrayListExtra(EXTRA_SERVICE_FILTER)
        intentServices?.let { services.addAll(it) }

        backStackHandler = FragmentBackStackHandler(supportFragmentManager)

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onPause() {
        super.onPause()
        // Disconnecting on pause stops location callbacks; clear unsubscribes every stored
        // subscription but leaves the composite usable for onResume.
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            googleApiClient!!.disconnect()
        }
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are recreated on each resume because onPause clears them; each bus event
        // goes to a PrideRelEventAction with its own index.
        subscriptions.add(prideRelBus.subscribeToSearchClicked(PrideRelEventAction(this, 2)))
        subscriptions.add(prideRelBus.subscribeToStateChanged(PrideRelEventAction(this, 1)))
        subscriptions.add(fragmentBackStackHandlerBus.subscribeToBackStackPopped(PrideRelEventAction(this, 0)))
        subscriptions.add(prideRelBus.subscribeToFooterSingleTapUp(PrideRelEventAction(this, 3)))
        subscriptions.add(prideRelBus.subscribeToFooterDraggedUp(PrideRelEventAction(this, 4)))
        subscriptions.add(prideRelBus.subscribeToClubListItemClicked(PrideRelEventAction(this, 5)))

        analyticsInteractor.trackScreen(AnalyticsScreen.CLUB_FINDER)
    }

    /**
     * Uses the negative quarter of the display height: on a 1920 px tall display the animator runs
     * from 0 to -480.
     */
    fun createMapSlideDownAnimator(): ValueAnimator {
        return createMapSlideAnimator(-getPeekOffsetPixels())
    }

    /**
     * Active loading is off while the slide runs, so its scrolling triggers no reloads; 500 ms
     * after the end, PrideRelRunnable with argument 3 takes over.
     */
    fun createMapSlideAnimator(verticalOffset: Float): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, verticalOffset)
        animator.addUpdateListener(MapCameraAnimatorUpdateListener())
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                val handler = Handler()
                handler.postDelayed(PrideRelRunnable(this@PrideRelActivity, 3), 500)
            }

            override fun onAnimationStart(animator: Animator) {
                clusterManager!!.setActivelyLoading(false)
            }
        })

        return animator
    }

    /**
     * Any exception from setIcon, including the NullPointerException from a null marker, is
     * printed and swallowed.
     */
    fun setMarkerIcon(marker: Marker?, bitmapDescriptor: BitmapDescriptor) {
        try {
            marker!!.setIcon(bitmapDescriptor)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Restores the default icon on the selected marker and forgets it; does nothing when no marker
     * is selected.
     */
    fun clearSelectedMarker() {
        if (hasSelectedMarker()) {
            val defaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.club_marker_default)
            setMarkerIcon(selectedMarker, defaultMarker)
            selectedMarker = null
        }
    }

    fun hasSelectedMarker(): Boolean = selectedMarker != null

    /**
     * Returns a quarter of the display height in pixels, or 0 if reading the display metrics
     * throws IllegalStateException.
     */
    fun getPeekOffsetPixels(): Float {
        var heightInventory: Int
        try {
            heightInventory = resources.displayMetrics.heightPixels
        } catch (exception: IllegalStateException) {
            return 0f
        }

        return heightInventory / 4f
    }

    /**
     * Turns the animator's running total into per-frame scroll steps: frames at -100 and then -250
     * scroll by 100 and then 150 pixels, 250 in all, matching the size of the offset.
     */
    private inner class MapCameraAnimatorUpdateListener : ValueAnimator.AnimatorUpdateListener {
        private var lastAnimatedValue = 0f

        override fun onAnimationUpdate(value: ValueAnimator) {
            val currentValue = value.animatedValue as Float
            val delta = lastAnimatedValue - currentValue
            val update = CameraUpdateFactory.scrollBy(0f, delta)
            googleMap.animateCamera(update)

            lastAnimatedValue = currentValue
        }
    }

    /**
     * Event payload posted on the bus after clubs are merged; it only exposes the activity.
     */
    inner class ClubDataUpdated {
        val activity: PrideRelActivity get() = this@PrideRelActivity
    }

    companion object {
        const val EXTRA_SERVICE_FILTER = "extra_services"

        /**
         * Merges a search result into the map: clubs that are not yet drawn and have a GPS
         * location become markers and list items, markers outside the visible bounds are removed
         * unless selected, and then the map is reclustered and the bus is told.
         */
        private fun filterClubMarkers(activity: PrideRelActivity, clubs: List<ClubV1JsonModel>) {
            try {
                for (club in clubs) {
                    var clubForIdFound = false

                    // A club counts as drawn when any drawn marker has its club_id; matching is by
                    // id only.
                    for (marker in activity.drawnClubMarkers) {
                        if (marker.clubId == club.club_id) {
                            clubForIdFound = true
                            break
                        }
                    }

                    if (!clubForIdFound && club.gps_location != null) {
                        activity.pendingClubMarkers.add(ClubMarker(club))
                        activity.prideRelListItems.add(PrideRelListItem(club))
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Staged markers go to the cluster manager and to drawnClubMarkers, then the staging
            // list is emptied for the next call.
            activity.clusterManager!!.addItems(activity.pendingClubMarkers)
            activity.drawnClubMarkers.addAll(activity.pendingClubMarkers)
            activity.pendingClubMarkers.clear()
            val region = activity.googleMap.projection.visibleRegion
            val bounds = region.latLngBounds

            // Drop markers that left the visible region, except the selected one
            var i = 0
            while (i < activity.drawnClubMarkers.size) {
                val marker = activity.drawnClubMarkers[i]
                // The selected marker is matched by exact latitude and longitude equality, not by
                // identity.
                if (!bounds.contains(marker.position) && !(activity.hasSelectedMarker() && activity.selectedMarker!!.position.let { it.latitude == marker.position.latitude && it.longitude == marker.position.longitude })) {
                    // drawnClubMarkers and prideRelListItems are kept in the same order, so one
                    // index removes the matching entry from both.
                    val index = activity.drawnClubMarkers.indexOf(marker)
                    activity.clusterManager!!.removeItem(index)
                    activity.drawnClubMarkers.remove(marker)
                    activity.prideRelListItems.removeAt(index)
                    // Stepping back keeps i on the element that slid into the removed slot, so
                    // that element is checked too.
                    i--
                }

                i++
            }

            activity.clusterManager!!.cluster()

            activity.prideRelBus.onClubDataLoaded(activity.ClubDataUpdated())
        }

        /**
         * After merging, state 0 gets AnimatorHandlerRunnable and state 7 gets UiUpdateRunnable,
         * each 200 ms later; any other state only merges.
         */
        private fun handleClubsLoaded(activity: PrideRelActivity, result: List<ClubV1JsonModel>) {
            filterClubMarkers(activity, result)

            val animatorHandler = PrideRelAnimatorHandler.getInstance()

            val stateHandler = PrideRelStateHandler.getInstance()
            val state = stateHandler.state
            when (state) {
                0 -> {
                    val runnable = AnimatorHandlerRunnable(animatorHandler)
                    Handler().postDelayed(runnable, 200)
                }
                7 -> {
                    val waitHandler = Handler()
                    waitHandler.postDelayed(UiUpdateRunnable(activity, animatorHandler), 200)
                }
            }
        }
    }
}
