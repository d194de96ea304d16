package velrato.android.common.presentation.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callbacks.ActionDispatcher
import rx.Subscription
import rx.functions.Action1
import javax.inject.Inject

/**
 * Asks the activity for permissions and hands the answer, which comes back through the
 * [PermissionBus], to the callback. Only one request is followed at a time: a new request drops
 * the callback of the one before.
 */
class PermissionRequester @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    val requestHandler = RequestHandler()

    fun requestPermission(permission: String, callback: (PermissionResult) -> Unit) =
        requestPermissions(arrayOf(permission), callback)

    fun requestPermissions(permissions: Array<String>, callback: (PermissionResult) -> Unit) {
        val alreadyGranted = permissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (alreadyGranted) {
            callback(PermissionResult(permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED }))
            return
        }
        requestHandler.reset()
        requestHandler.subscription = PermissionBus.instance.resultSubject
            .first()
            .subscribe(ActionDispatcher(Action1<PermissionResult> { callback(it) }, this))
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    class RequestHandler {
        var subscription: Subscription? = null

        fun reset() {
            subscription?.unsubscribe()
            subscription = null
        }
    }

    companion object {
        const val REQUEST_CODE = 4711
    }
}
