package velrato.android.virtuagym.data.location

import android.Manifest
import android.app.Activity
import app.home.refresh.CallbackDispatcher
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import rx.Single
import rx.SingleSubscriber
import rx.subscriptions.CompositeSubscription
import velrato.android.common.presentation.permission.PermissionRequester
import javax.inject.Inject

/**
 * Gets the device ready for location: first the permission, then the system location settings,
 * through the settings dialog when they are off. [observer] gets exactly one answer per request.
 */
class LocationSettingsController @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var locationSettingsBus: LocationSettingsBus

    /** Holds the wait for the settings dialog's answer; cleared once it came. */
    val composite = CompositeSubscription()

    var observer: SingleSubscriber<in Boolean>? = null

    /** True when location can be used once the user answered the permission and settings asks. */
    fun enableLocation(): Single<Boolean> = Single.create<Boolean> { subscriber ->
        permissionRequester.requestPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            EnableLocationAction(this, subscriber)
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun onSettingsChangeComplete(task: Task<LocationSettingsResponse>) {
        CallbackDispatcher(this).onComplete(task as Task<Any?>)
    }
}
