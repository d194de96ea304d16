package velrato.android.common.presentation.progress.selector.model

import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem

/** The title above the chosen metrics and the one above the others. */
class BodyMetricsHeaderItem(@StringRes val titleResId: Int) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 0
    }
}
