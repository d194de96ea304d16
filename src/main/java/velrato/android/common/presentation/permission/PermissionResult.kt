package velrato.android.common.presentation.permission

import android.content.pm.PackageManager

/**
 * The answer to one permission request, as the activity received it in onRequestPermissionsResult.
 */
class PermissionResult(val permissions: Array<String>, val grantResults: IntArray) {

    /** True only when something was asked and every asked permission was granted. */
    fun isGranted(): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
