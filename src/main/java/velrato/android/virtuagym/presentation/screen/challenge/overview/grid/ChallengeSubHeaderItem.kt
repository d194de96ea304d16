package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import velrato.android.common.presentation.adapter.ListItem

/** The title over the joined or the other challenges; [id] tells the two apart. */
class ChallengeSubHeaderItem(private val headerId: Int, val title: String) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = headerId.toLong()

    companion object {
        const val VIEW_TYPE = 1
    }
}
