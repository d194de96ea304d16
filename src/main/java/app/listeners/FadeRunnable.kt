/*
 * Applies a visibility change to a view when run. The set value picks the state: 0 hides with
 * gone, 1 makes invisible, and any other value makes visible.
 */
package app.listeners

import android.view.View
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible

class FadeRunnable : Runnable {

    private val set: Int
    private val applyTo: View


    constructor(view: View, set: Int) {
        this.set = set
        this.applyTo = view
    }

    override fun run() {
        when (set) {
            0 -> {
                applyTo.setGone()
            }
            1 -> {
                applyTo.visibility = View.INVISIBLE
            }
            else -> applyTo.setVisible()
        }
    }
}
