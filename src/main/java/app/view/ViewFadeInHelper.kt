/*
 * Finds a child view by id under view and makes it visible. It throws a NullPointerException
 * naming idName when no such child exists.
 */
package app.view

import android.view.View
import velrato.android.common.extensions.setVisible

object ViewFadeInHelper {

    fun fadeInById(view: View, id: Int, idName: String) {
        view.findViewById<View>(id).run {
            if (this == null) {
                throw NullPointerException("$idName must not be null")
            }
            this.setVisible()
        }
    }
}
