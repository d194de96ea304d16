/*
 * Shows itemView and returns the page fragment's root view, which is nullable, so callers must
 * handle a null result.
 */
package app.player.callbacks

import android.view.View
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment

object PlayerViewUtils {
    @JvmStatic
    fun resolveFragmentView(view: View, name: String, itemView: View, pageFragment: ActivityPlayerPageFragment): View? {
        itemView.setVisible()
        return pageFragment.view
    }
}
