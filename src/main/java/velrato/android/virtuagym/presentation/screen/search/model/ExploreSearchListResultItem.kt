package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * A search result, or a recent search when [headerType] is RECENT. [itemId] is the found item's
 * id; a workout result carries the plan's local id in [workoutId] as well.
 */
class ExploreSearchListResultItem(
    val resultType: ResultType,
    val headerType: ExploreSearchListHeaderItem.HeaderType,
    val itemId: Long?,
    val name: String,
    val imageUrl: String?,
    val isPro: Boolean
) : ListItem {

    enum class ResultType {
        WORKOUT,
        CLASS,
        CHALLENGE,
        ACTIVITY,
        VIDEO_WORKOUT_VOD,
        VIDEO_WORKOUT_CLUB
    }

    val workoutId: Long?
        get() = if (resultType == ResultType.WORKOUT) itemId else null

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = itemId ?: 0

    companion object {
        const val VIEW_TYPE = 2
    }
}
