/*
 * Extends the stream adapter with the two row types the community tab puts above the posts. One
 * list can then show the groups strip, the compose row and the stream rows together.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.model.CommunityStreamComposeItem
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.CommunityGroupsItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.CommunityGroupsItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter

/** The community tab: the joined groups, the compose row, then the stream. */
class HomeCommunityAdapter(private val presenter: HomeCommunityPresenter) : StreamAdapter() {

    /**
     * Starts from the stream's own delegates and adds two more, keyed by view types 2001 and 2002.
     * SparseArray.put overwrites a key the parent already used. The compose delegate gets the
     * presenter so its row can reach it.
     */
    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = super.createDelegateAdapters().apply {
        put(CommunityGroupsItem.VIEW_TYPE, CommunityGroupsItemDelegateAdapter())
        put(CommunityStreamComposeItem.VIEW_TYPE, CommunityComposeItemDelegateAdapter(presenter))
    }
}
