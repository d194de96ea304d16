/*
 * Answers, without prompting the user, whether the app currently holds a given permission.
 */
package velrato.android.common.presentation.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject

class PermissionChecker @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * Any result other than PERMISSION_GRANTED counts as not held.
     */
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
