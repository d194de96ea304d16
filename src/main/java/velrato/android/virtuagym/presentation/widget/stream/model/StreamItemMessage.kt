package velrato.android.virtuagym.presentation.widget.stream.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem

/** A full-width notice in the stream, such as its empty state. */
class StreamItemMessage(@StringRes val messageResId: Int, @DrawableRes val imageResId: Int) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1002
    }
}
