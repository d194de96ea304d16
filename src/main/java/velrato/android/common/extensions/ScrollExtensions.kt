package velrato.android.common.extensions

import android.view.View
import android.view.ViewGroup

/** Raises the toolbar's elevation as the view scrolls, as updateElevation ramps it. */
fun View.attachToolbarElevation(toolbar: View) {
    setOnScrollChangeListener { view, _, scrollY, _, _ ->
        updateElevation(toolbar, scrollY, view.context)
    }
}

/**
 * Lets the content scroll through the padding area instead of being cut off at it, so it shows
 * under a translucent status or navigation bar.
 */
fun ViewGroup.overrideCutOutRendering() {
    clipToPadding = false
}
