package velrato.android.common.presentation.widget.card.progress.view

import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/**
 * Decides how a value is logged from the progress card's bottom bar. By default the given action
 * (the manual value dialog) runs at once; app flavours may offer other ways first.
 */
open class ProgressCardBottomBarPresenter @Inject constructor() {

    open fun showLogOptions(bodyMetricDefinition: BodyMetricDefinition, action: (BodyMetricDefinition) -> Unit) {
        action(bodyMetricDefinition)
    }
}
