/*
 * A header row of the search list, identified by its kind and flagged for a show-all action.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The title over one kind of search result, or over the recent searches. */
class ExploreSearchListHeaderItem(val type: HeaderType, val showAll: Boolean) : ListItem {

    enum class HeaderType(@StringRes val titleResId: Int) {
        RECENT(R.string.explore_search_recent),
        WORKOUTS(R.string.explore_search_workouts),
        ACTIVITIES(R.string.explore_search_activities),
        CHALLENGES(R.string.explore_search_challenges)
    }

    override fun getViewType(): Int = VIEW_TYPE

    /**
     * The ordinal doubles as the item id, from RECENT 0 to CHALLENGES 3, so reordering the enum
     * changes the ids.
     */
    override fun getItemId(): Long = type.ordinal.toLong()

    companion object {
        // This differs from the result item's 2, which is how the adapter tells rows apart.
        const val VIEW_TYPE = 1
    }
}
