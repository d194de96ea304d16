package velrato.android.common.presentation.progress.selector.view

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates metrics moving between the chosen and the other ones; a row whose check box changes
 * is not cross-faded, so the box's own animation shows.
 */
class BodyMetricsItemAnimator : DefaultItemAnimator() {

    init {
        supportsChangeAnimations = false
    }
}
