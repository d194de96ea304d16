package velrato.android.common.presentation.adapter.subheader

import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem

/** A section title row; id tells the sections of one list apart. */
class SubHeaderItem(val id: Int, @StringRes val titleResId: Int) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = id.toLong()

    companion object {
        const val VIEW_TYPE = 1
    }
}
