/*
 * Acts as the callback for a finished location permission request and reports the outcome as a
 * Boolean to an RxJava SingleSubscriber. When permission is granted, it hands the subscriber to
 * the LocationSettingsController and asks Play services to check high-accuracy location settings,
 * which may show the enable pop-up. The finished check goes to the controller on the main thread,
 * so the controller is left to emit the result. When permission is denied, false is emitted at
 * once.
 */
package velrato.android.virtuagym.data.location

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.TaskExecutors

import velrato.android.common.presentation.permission.PermissionResult

import rx.SingleSubscriber

class EnableLocationAction(private val controller: LocationSettingsController, private val subscriber: SingleSubscriber<in Boolean>) : (PermissionResult) -> Unit {
    override fun invoke(permissionResult: PermissionResult) {
        // If permission is granted, change settings if necessary (pop-up).
        if (permissionResult.isGranted()) {
            // This must be set before the check starts, so the controller already holds the
            // subscriber when onSettingsChangeComplete runs.
            controller.observer = subscriber

            val locationRequest = LocationRequest.create().apply {
                // Asks for a 3000 ms update interval, never faster than 1000 ms; here the request
                // only describes what the settings check must support.
                interval = 3000L
                fastestInterval = 1000L
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }

            val builder = LocationSettingsRequest.Builder().apply {
                addLocationRequest(locationRequest)
                setAlwaysShow(true) // Forces a pop-up.
            }

            LocationServices
                    .getSettingsClient(controller.activity)
                    .checkLocationSettings(builder.build())
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD) { task -> controller.onSettingsChangeComplete(task) }

        // If not, return false.
        } else {
            subscriber.onSuccess(false)
        }
    }
}
